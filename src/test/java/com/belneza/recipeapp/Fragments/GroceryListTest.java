/*
 * Checks the grocery list section against both its screen and its table. open() builds
 * MainActivity, fetches recipes 1 and 3 from the stub server, stores each of their ingredients
 * through DBHandler, then clicks into the grocery list and keeps the by-recipe and by-aisle lists.
 * Each test then clicks through the screen and compares what the adapters hold, via groups(), and
 * the GroceryList rows, via stored(), with fixed expectations. tick() works only on rows that are
 * laid out, and ticks() reads the Parent and Child icons, so a group must be shown and expanded
 * before its items can be ticked. Every test calls open() first, because the fields are only set
 * there.
 */
package com.belneza.recipeapp.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belneza.recipeapp.Activities.MainActivity;
import com.belneza.recipeapp.AppTest;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Extras.Child;
import com.belneza.recipeapp.Extras.Parent;
import com.belneza.recipeapp.Pojos.PojoGetRecipeDetails;
import com.belneza.recipeapp.Pojos.RecipeDetailsData;
import com.belneza.recipeapp.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Grocery List section, opened on the ingredients of Scrambled Eggs on Toast (recipe 1) and
 * Chicken Tikka Masala (recipe 3).
 */
public class GroceryListTest extends AppTest {
    /**
     * These are the groups() forms of the two recipe groups, with children in alphabetical order;
     * their 4 and 5 ingredients make up the 9 stored rows checked later.
     */
    static final String EGGS = "Scrambled Eggs on Toast: Bread, Butter, Eggs, Milk";
    static final String TIKKA = "Chicken Tikka Masala: Chicken breast, Chopped tomatoes, Garam masala, Onion, Yoghurt";
    MainActivity activity;
    ExpandableListView byRecipe, byAisle;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String id : new String[] {"1", "3"}) {
            // The server's details JSON is read with Gson, and user_id is sent empty.
            RecipeDetailsData recipe = new Gson().fromJson(post("/get_recipe_details.php?recipe_id=" + id
                    + "&user_id="), PojoGetRecipeDetails.class).getData();
            // One row is stored per ingredient index, so recipe 1 adds 4 rows and recipe 3 adds 5.
            for (int i = 0; i < recipe.getIngredients().size(); i++) {
                new DBHandler(activity).addIngredient(recipe, i);
            }
        }
        // The rows are stored before the section is opened; runFor then lets the main looper
        // handle the click's queued work.
        activity.findViewById(R.id.tv_grocerylist).performClick();
        runFor(50);
        byRecipe = (ExpandableListView) activity.findViewById(R.id.grocery_list_by_recipe);
        byAisle = (ExpandableListView) activity.findViewById(R.id.grocery_list_by_aisle);
    }

    /** Each group as "title: child, child", its children sorted. */
    private static List<String> groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<String> children = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                children.add(((Child) adapter.getChild(g, c)).getmChildTitle());
            }
            // A null comparator gives natural String order, so the expected strings don't depend
            // on the order the adapter keeps.
            children.sort(null);
            groups.add(((Parent) adapter.getGroup(g)).getTitle() + ": " + String.join(", ", children));
        }
        return groups;
    }

    /** The stored rows as "title/aisle/ingredient". */
    private Set<String> stored() {
        // The TreeSet sorts the rows and collapses identical ones, so two sets compare equal
        // whatever order the query returns.
        Set<String> rows = new TreeSet<>();
        try (Cursor c = new DBHandler(activity).getReadableDatabase()
                .rawQuery("select title, aisle_title, ingredient_title from GroceryList", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2));
            }
        }
        return rows;
    }

    /** Taps the tick box of the shown row (group or item) with this title. */
    private static void tick(ExpandableListView list, String title) {
        // getChildCount counts only the rows now laid out. The items of a collapsed group, or rows
        // scrolled out of view, are not found and raise the AssertionError.
        runFor(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_ingredient_name)).getText().toString().equals(title)) {
                row.findViewById(R.id.iv_select).performClick();
                runFor(50);
                return;
            }
        }
        throw new AssertionError(title + " not shown");
    }

    /** How many of the group's boxes, its own and its items', are ticked. */
    private static int ticks(ExpandableListView list, int group) {
        Parent parent = (Parent) list.getExpandableListAdapter().getGroup(group);
        // Worked case: ticking Chicken Tikka Masala ticks its own box and its 5 items, giving 1 +
        // 5 = 6.
        return (parent.getIcon() == R.drawable.box_tick ? 1 : 0) + (int) parent.getChildren().stream()
                .filter(c -> c.getmChildIcon() == R.drawable.box_tick).count();
    }

    private void add(String text) {
        ((EditText) activity.findViewById(R.id.et_addtolist)).setText(text);
        activity.findViewById(R.id.btn_add).performClick();
    }

    private TextView message() {
        return (TextView) activity.findViewById(R.id.tv_message);
    }

    @Test
    public void groupsByRecipeAndByAisleAndAddsOwnItemsUnderAddedByYou() throws Exception {
        open();
        assertEquals(List.of(EGGS, TIKKA), groups(byRecipe));
        Set<String> before = stored();
        assertEquals(9, before.size());

        // Empty and all-space text are both refused. The toast count of 2 shows each one was
        // turned away, and the table stays as before.
        add("");
        add("   ");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored());

        // The stored title drops the surrounding spaces. It is filed with "Added By You" as both
        // title and aisle, and the field is cleared afterwards.
        add(" Kitchen roll ");
        assertTrue(stored().contains("Added By You/Added By You/Kitchen roll"));
        assertEquals(10, stored().size());
        assertEquals(List.of(EGGS, TIKKA, "Added By You: Kitchen roll"), groups(byRecipe));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_addtolist)).getText().toString());
        add("Foil");
        // A second own item joins the same group, and in sorted order Foil comes before Kitchen
        // roll.
        assertEquals("Added By You: Foil, Kitchen roll", groups(byRecipe).get(2));

        // The aisle view hides the add area. Its groups are compared as sets, so the order of the
        // aisles is not checked.
        activity.findViewById(R.id.rb_aisle).performClick();
        assertEquals(View.VISIBLE, byAisle.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.add).getVisibility());
        assertEquals(new TreeSet<>(List.of("Dairy Products: Butter, Eggs, Milk, Yoghurt",
                "Others: Bread, Chopped tomatoes", "Meat: Chicken breast", "Spices: Garam masala",
                "Vegetables: Onion", "Added By You: Foil, Kitchen roll")), new TreeSet<>(groups(byAisle)));
    }

    @Test
    public void deleteRemovesTheTickedGroupsAndItemsFromTheTable() throws Exception {
        open();
        // A group's box toggles the group and all its items: 6 boxes ticked after the first tap, 0
        // after the second.
        tick(byRecipe, "Chicken Tikka Masala");
        assertEquals(6, ticks(byRecipe, 1));
        tick(byRecipe, "Chicken Tikka Masala");
        assertEquals(0, ticks(byRecipe, 1));

        tick(byRecipe, "Scrambled Eggs on Toast");
        assertEquals(5, ticks(byRecipe, 0));
        // Ticking one whole group does not set the fragment's static select-all flag.
        assertFalse(GroceryListFragment2.is_select_clicked);
        // An item row exists for tick() only once its group is expanded.
        byRecipe.expandGroup(1);
        tick(byRecipe, "Yoghurt");
        activity.findViewById(R.id.iv_delete).performClick();
        // Delete removes the 4 Eggs rows and the ticked Yoghurt, which leaves the other 4 Tikka
        // rows.
        assertEquals(Set.of("Chicken Tikka Masala/Meat/Chicken breast", "Chicken Tikka Masala/Spices/Garam masala",
                "Chicken Tikka Masala/Others/Chopped tomatoes", "Chicken Tikka Masala/Vegetables/Onion"), stored());
        assertEquals(List.of("Chicken Tikka Masala: Chicken breast, Chopped tomatoes, Garam masala, Onion"),
                groups(byRecipe));

        // Select all followed by delete empties the table, and the empty recipe view shows its
        // message.
        activity.findViewById(R.id.iv_selectall).performClick();
        activity.findViewById(R.id.iv_delete).performClick();
        assertTrue(stored().isEmpty());
        assertEquals(0, byRecipe.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, message().getVisibility());
        assertEquals("No Ingredient Found", message().getText().toString());
    }

    @Test
    public void inTheAisleViewDeleteRemovesByAisle() throws Exception {
        open();
        activity.findViewById(R.id.rb_aisle).performClick();
        // Ticking Dairy Products reaches across both recipes: Butter, Eggs and Milk from recipe 1
        // and Yoghurt from recipe 3. Bread stays because it is under Others.
        tick(byAisle, "Dairy Products");
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals(Set.of("Chicken Tikka Masala/Meat/Chicken breast", "Chicken Tikka Masala/Spices/Garam masala",
                "Chicken Tikka Masala/Others/Chopped tomatoes", "Chicken Tikka Masala/Vegetables/Onion",
                "Scrambled Eggs on Toast/Others/Bread"), stored());

        activity.findViewById(R.id.iv_selectall).performClick();
        activity.findViewById(R.id.iv_delete).performClick();
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, message().getVisibility());
        assertEquals("No Aisle Found!", message().getText().toString());

        // The recipe view shows its own empty message, which differs from the aisle view's.
        activity.findViewById(R.id.rb_recipes).performClick();
        assertEquals("No Ingredient Found", message().getText().toString());
    }
}
