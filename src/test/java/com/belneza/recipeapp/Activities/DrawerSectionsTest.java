/*
 * Drives MainActivity through Robolectric: each test builds a fresh screen with open(), reaches
 * drawer sections through choose(), and reads the fragment in content_frame and the tv_head text
 * to tell which section is shown. The My Recipes tests seed favourites by fetching recipe details
 * with post() and storing them through DBHandler, then compare list rows and stored ids after each
 * removal. Because every open() reassigns activity, helpers such as section(), list() and
 * message() read the most recently built screen, and the last test keeps an earlier screen aside
 * to check it separately.
 */
package com.belneza.recipeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belneza.recipeapp.AppTest;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Fragments.AboutUsFragment;
import com.belneza.recipeapp.Fragments.GroceryListFragment2;
import com.belneza.recipeapp.Fragments.MyRecipeFragment2;
import com.belneza.recipeapp.Fragments.SpinFragment;
import com.belneza.recipeapp.Pojos.PojoGetRecipeDetails;
import com.belneza.recipeapp.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/** The drawer of MainActivity with its four sections, and the My Recipes section. */
public class DrawerSectionsTest extends AppTest {
    MainActivity activity;

    private void open() {
        // setup() runs create, start, postCreate, resume and visible, so the restored section and
        // its title exist before runFor lets posted work run.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(50);
    }

    private Fragment section() {
        // content_frame holds the current section's fragment, so its class tells which section is
        // shown and its identity tells whether it was replaced.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String head() {
        return ((TextView) activity.findViewById(R.id.tv_head)).getText().toString();
    }

    /** The drawer slides in its draw pass (computeScroll), which Robolectric does not run. */
    private boolean drawerOpen() {
        activity.drawerLayout.computeScroll();
        return activity.drawerLayout.isDrawerOpen(activity.findViewById(R.id.left_drawer));
    }

    /** Opens the drawer with the menu icon and taps one of its sections. */
    private void choose(int section) throws Exception {
        // Waiting for the drawer to finish opening before the tap, and to finish closing after it,
        // keeps the next choose() or assertion from running mid-slide.
        activity.findViewById(R.id.iv_menu).performClick();
        waitFor("the drawer to open", this::drawerOpen);
        activity.findViewById(section).performClick();
        waitFor("the drawer to close", () -> !drawerOpen());
    }

    @Test
    public void theMenuOpensTheDrawerAndEachSectionShowsItselfWithItsTitle() throws Exception {
        open();
        // The first screen of a test shows Spin, with the search icon visible.
        assertTrue(section() instanceof SpinFragment);
        assertEquals("Spin", head());
        // Kept outside the loop because it is the same view for this whole activity, so its
        // visibility can be read again after each choice.
        View search = activity.findViewById(R.id.iv_search);
        assertEquals(View.VISIBLE, search.getVisibility());

        // Each entry holds the drawer view to tap, the fragment class expected in content_frame
        // and the header text; Spin is last, so the loop ends back on the first section.
        Object[][] sections = {
                {R.id.tv_myrecipes, MyRecipeFragment2.class, "My Recipes"},
                {R.id.tv_grocerylist, GroceryListFragment2.class, "Grocery List"},
                {R.id.tv_aboutus, AboutUsFragment.class, "About Us"},
                {R.id.tv_spin, SpinFragment.class, "Spin"}};
        for (Object[] s : sections) {
            choose((Integer) s[0]);
            assertEquals(s[1], section().getClass());
            assertEquals(s[2], head());
            // Only Spin shows the search icon; for the other three it must not be VISIBLE, and the
            // failure message names the section.
            assertEquals(s[2] + ": search icon", s[2].equals("Spin"), search.getVisibility() == View.VISIBLE);
        }

        // About Us is chosen twice; the second choice must leave the same fragment instance, which
        // assertSame checks rather than the class.
        choose(R.id.tv_aboutus);
        Fragment about = section();
        // A phrase inside the About text shows that the About Us layout's text view is filled.
        assertTrue(((TextView) activity.findViewById(R.id.tv_about)).getText().toString()
                .contains("Grocery List"));
        choose(R.id.tv_aboutus);
        assertSame("the section shown is not rebuilt", about, section());

        // A new MainActivity reopens the last section.
        open();
        assertTrue(section() instanceof AboutUsFragment);
        assertEquals("About Us", head());
        // The restored section is not Spin, so the search icon stays hidden on the new screen.
        assertFalse(activity.findViewById(R.id.iv_search).getVisibility() == View.VISIBLE);
    }

    private void addFavourite(String recipeId) throws Exception {
        // The details come from post() with an empty user_id, are parsed with Gson, and getData()
        // is stored, so the favourite exists only in the local table until a screen reads it.
        PojoGetRecipeDetails details = new Gson().fromJson(
                post("/get_recipe_details.php?recipe_id=" + recipeId + "&user_id="), PojoGetRecipeDetails.class);
        new DBHandler(activity).addRecipe(details.getData());
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.myrecipes_list);
    }

    /**
     * runFor first lets a pending reload reach the adapter; each row is then built with getView
     * and no recycled view, so every item is read even if the ListView has not laid it out.
     */
    private List<String> rows() {
        runFor(50);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            View row = list().getAdapter().getView(i, null, list());
            titles.add(((TextView) row.findViewById(R.id.tv_recipe_name)).getText().toString());
        }
        return titles;
    }

    private List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        // Ids come back in the order getFavouriteRecipeDetails returns them.
        new DBHandler(activity).getFavouriteRecipeDetails().forEach(r -> ids.add(r.getRecipeId()));
        return ids;
    }

    private TextView message() {
        return (TextView) activity.findViewById(R.id.tv_message);
    }

    @Test
    public void myRecipesListsTheFavouritesRemovesThemAndReloadsAfterTheDetail() throws Exception {
        open();
        choose(R.id.tv_myrecipes);
        // With no favourites stored, the message shows and the list is hidden.
        assertEquals(View.VISIBLE, message().getVisibility());
        assertEquals("No Favourite Recipe Found", message().getText().toString());
        assertEquals(View.GONE, list().getVisibility());

        addFavourite("1");
        addFavourite("3");
        addFavourite("4");
        open(); // back in the app: My Recipes again
        // Rows follow the order the ids were added: 1, 3, then 4.
        assertEquals(List.of("Scrambled Eggs on Toast", "Chicken Tikka Masala", "Beef Stew"), rows());
        assertEquals(View.GONE, message().getVisibility());

        // The cross on row 0 removes id 1 from both the table and the list at once, without any
        // result round-trip.
        list().getChildAt(0).findViewById(R.id.iv_cross).performClick();
        assertEquals(List.of("3", "4"), storedIds());
        assertEquals(List.of("Chicken Tikka Masala", "Beef Stew"), rows());

        // Beef Stew's detail: the heart un-favours it, and back returns result 1.
        list().performItemClick(list().getChildAt(1), 1, 0);
        // Row 1 is now Beef Stew, id 4, so the detail is started for a result with request code
        // 100, that id and is_fav of one.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecipeDetailWithYoutubePlayer.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        assertEquals("4", started.intent.getStringExtra("recipe_id"));
        assertEquals("1", started.intent.getStringExtra("is_fav"));
        // A real detail screen is built from the started intent and must finish loading before its
        // heart is tapped.
        RecipeDetailWithYoutubePlayer detail = Robolectric
                .buildActivity(RecipeDetailWithYoutubePlayer.class, started.intent).setup().get();
        waitFor("the recipe", () -> detail.findViewById(R.id.lv_ingredients).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.iv_favourite).performClick();
        detail.onBackPressed();
        assertEquals(1, shadowOf(detail).getResultCode());
        // Robolectric does not deliver the result between the two activities, so it is handed back
        // with receiveResult; My Recipes must then read the table again, which no longer holds id
        // 4.
        shadowOf(activity).receiveResult(started.intent, 1, shadowOf(detail).getResultIntent());
        assertEquals(List.of("3"), storedIds());
        assertEquals(List.of("Chicken Tikka Masala"), rows());

        // Removing the last row empties both table and list, and the empty message returns.
        list().getChildAt(0).findViewById(R.id.iv_cross).performClick();
        assertTrue(storedIds().isEmpty());
        assertTrue(rows().isEmpty());
        assertEquals(View.VISIBLE, message().getVisibility());
        assertEquals("No Favourite Recipe Found", message().getText().toString());
    }

    @Test
    public void anEarlierMyRecipesScreenShowsItsOwnMessageWhenEmptied() throws Exception {
        open();
        choose(R.id.tv_myrecipes);
        addFavourite("1");
        open();
        // This second screen was built after the favourite was stored, so it shows one row; it is
        // kept before a third screen is built.
        MainActivity earlier = activity;
        open(); // a second screen, e.g. after a rotation
        ListView earlierList = (ListView) earlier.findViewById(R.id.myrecipes_list);
        // Removing the only row on the earlier screen must update that screen's own message, while
        // the newest screen keeps its message hidden.
        earlierList.getChildAt(0).findViewById(R.id.iv_cross).performClick();
        TextView earlierMessage = (TextView) earlier.findViewById(R.id.tv_message);
        assertEquals(View.VISIBLE, earlierMessage.getVisibility());
        assertEquals("No Favourite Recipe Found", earlierMessage.getText().toString());
        assertEquals(View.GONE, message().getVisibility());
    }
}
