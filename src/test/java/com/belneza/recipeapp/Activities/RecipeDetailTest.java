/*
 * Exercises the recipe detail screens: open() builds RecipeDetailWithYoutubePlayer for a recipe id
 * with is_fav of zero and waits until ingredient rows exist, and the helpers read texts, drawable
 * resource ids, tick boxes and recipe 3's GroceryList rows straight from the database. Tests cover
 * the details shown, the method and ingredients tabs, ticking and select-all, the heart against
 * DBHandler's table and the result code back() returns, offline loading from that table, and the
 * rating prompt count kept across openings. The last tests build the web-view, second and plain
 * detail screens when data arrives during a pause or rotation, or cannot be loaded.
 */
package com.belneza.recipeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.AppTest;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Pojos.RecipeDetailsData;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The recipe detail screen as the lists open it, with a recipe id, against the stub server. */
public class RecipeDetailTest extends AppTest {
    RecipeDetailWithYoutubePlayer activity;

    private void open(String id) throws Exception {
        // is_fav is always zero here, yet the favourite tests expect a later opening to show the
        // red heart, so the heart follows the local table rather than this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailWithYoutubePlayer.class)
                .putExtra("recipe_id", id).putExtra("is_fav", "0");
        activity = Robolectric.buildActivity(RecipeDetailWithYoutubePlayer.class, intent).setup().get();
        // A child in lv_ingredients means the recipe is bound; the field is read straight from the
        // activity.
        waitFor("the recipe", () -> activity.lv_ingredients.getChildCount() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int res(Drawable d) {
        // Icons are compared by the resource they were created from, so assertions can use
        // R.drawable constants.
        return shadowOf(d).getCreatedFromResId();
    }

    private ImageView box(int row) {
        // getChildAt counts laid-out rows only, so row is an index among the children; the five
        // ingredient rows used here are all laid out.
        return (ImageView) activity.lv_ingredients.getChildAt(row).findViewById(R.id.iv_select);
    }

    private List<Integer> boxes() {
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < activity.lv_ingredients.getChildCount(); i++) {
            icons.add(res(box(i).getDrawable()));
        }
        return icons;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // runFor lets work posted by the click run before the next read.
        runFor(20);
    }

    private void tick(int row) {
        box(row).performClick();
        runFor(20);
    }

    private List<String> groceries() {
        List<String> rows = new ArrayList<>();
        // Rows are ordered by ingredient title, so they compare the same whatever the insert
        // order, and each is flattened to id|title|ingredient|aisle; try-with-resources closes the
        // cursor.
        try (Cursor c = new DBHandler(activity).getReadableDatabase().rawQuery(
                "SELECT id, title, ingredient_title, aisle_title FROM GroceryList WHERE id = ?"
                        + " ORDER BY ingredient_title", new String[] {"3"})) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
            }
        }
        return rows;
    }

    private static List<Dialog> ratingPrompts() {
        // getShownDialogs keeps every dialog ever shown, dismissed ones included, so filtering for
        // the rating layout gives a count that grows by one per prompt across the whole test.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tvRateApp) != null).collect(Collectors.toList());
    }

    private int back() {
        // onBackPressed must finish the screen; the tests expect 1 when the favourite state
        // differs from when the screen opened and 2 when it is the same, so favouriting then
        // unfavouriting gives 2.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void aRecipeShowsItsDetailsAndSendsTickedIngredientsToTheGroceryList() throws Exception {
        open("3");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Chicken Tikka Masala", text(R.id.tv_recipe_detail_title));
        assertEquals("1 views", text(R.id.tv_views));
        assertEquals("Prep : 15 mins", text(R.id.tv_detail_prep));
        assertEquals("Cook : 25 mins", text(R.id.tv_detail_cook));
        assertEquals("Serves : 4", text(R.id.tv_detail_serves));
        assertEquals("Medium", text(R.id.tv_detail_difficulty));
        // The spice level is the background of iv_detail_spicy, while the heart is the image of
        // iv_favourite; the orange heart marks a recipe not in the favourites table.
        assertEquals(R.drawable.chili_3, res(activity.findViewById(R.id.iv_detail_spicy).getBackground()));
        assertEquals(R.drawable.heart_orange, res(((ImageView) activity.findViewById(R.id.iv_favourite)).getDrawable()));
        assertEquals("stubvideo03", activity.videoID);
        assertEquals(5, activity.lv_ingredients.getChildCount());
        assertEquals("Chicken breast", ((TextView) activity.lv_ingredients.getChildAt(0)
                .findViewById(R.id.tv_ingredient_name)).getText().toString());
        // Every ingredient starts unticked.
        assertTrue(boxes().stream().allMatch(icon -> icon == R.drawable.box_empty));

        // The method tab shows layout4 with the steps and hides layout2, and the ingredients tab
        // reverses that.
        click(R.id.rb_method);
        assertEquals("1. Marinate the chicken in yoghurt and spices.\n2. Grill until charred.\n"
                + "3. Simmer in a tomato, onion and cream sauce for 15 minutes.", text(R.id.tv_steps));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout2).getVisibility());
        click(R.id.rb_ingredients);
        assertEquals(View.GONE, activity.findViewById(R.id.layout4).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout2).getVisibility());

        // Rows 0 and 2 are Chicken breast and Garam masala, the two rows expected in the grocery
        // table below.
        tick(0);
        tick(2);
        assertEquals(R.drawable.box_tick, (int) boxes().get(2));
        // Adding stores one GroceryList row per ticked ingredient with the recipe's id, title and
        // aisle, then clears every box.
        click(R.id.tv_add_to_grocery);
        assertEquals("Ingredients Added To Grocery List", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("3|Chicken Tikka Masala|Chicken breast|Meat",
                "3|Chicken Tikka Masala|Garam masala|Spices"), groceries());
        assertTrue(boxes().stream().allMatch(icon -> icon == R.drawable.box_empty));

        // Favouriting stores the recipe, so checkRecipe finds id 3.
        click(R.id.iv_favourite);
        assertEquals("Added To My Recipes", ShadowToast.getTextOfLatestToast());
        assertTrue(new DBHandler(activity).checkRecipe("3"));

        click(R.id.iv_share);
        // Share starts an ACTION_SEND whose subject names the recipe and whose text is the app's
        // store page.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains("Chicken Tikka Masala"));
        assertEquals("https://play.google.com/store/apps/details?id=com.belneza.recipeapp",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The heart was added since opening, so back returns 1.
        assertEquals(1, back());
    }

    @Test
    public void selectAllFollowsTheRowsAndNothingTickedAddsNothing() throws Exception {
        open("3");
        // With nothing ticked, add only shows a toast and writes nothing.
        click(R.id.tv_add_to_grocery);
        assertEquals("No Ingredient Selected", ShadowToast.getTextOfLatestToast());

        // The select-all icon mirrors whether every row is ticked.
        ImageView all = (ImageView) activity.findViewById(R.id.iv_selectall);
        click(R.id.iv_selectall);
        assertTrue(boxes().stream().allMatch(icon -> icon == R.drawable.box_tick));
        // Unticking row 1 after select-all puts the select-all icon back to empty while the other
        // four stay ticked.
        tick(1);
        assertEquals(R.drawable.box_empty, res(all.getDrawable()));
        assertEquals(List.of(R.drawable.box_tick, R.drawable.box_empty, R.drawable.box_tick,
                R.drawable.box_tick, R.drawable.box_tick), boxes());
        // The next select-all tap ticks all again rather than clearing the four still ticked.
        click(R.id.iv_selectall);
        assertTrue(boxes().stream().allMatch(icon -> icon == R.drawable.box_tick));
        // A tap while all are ticked clears them all.
        click(R.id.iv_selectall);
        assertTrue(boxes().stream().allMatch(icon -> icon == R.drawable.box_empty));

        // Ticking each of the five rows by hand also turns the select-all icon to ticked.
        for (int row = 0; row < 5; row++) {
            tick(row);
        }
        assertEquals(R.drawable.box_tick, res(all.getDrawable()));
        // Adding writes five rows for recipe 3 and resets the select-all icon along with the
        // boxes, so the next select-all ticks rather than clears.
        click(R.id.tv_add_to_grocery);
        assertEquals(5, groceries().size());
        assertEquals(R.drawable.box_empty, res(all.getDrawable()));
        click(R.id.iv_selectall);
        assertTrue(boxes().stream().allMatch(icon -> icon == R.drawable.box_tick));
    }

    @Test
    public void theHeartFollowsTheLocalTableWhichOpensARecipeOffline() throws Exception {
        open("3");
        // Favourite then unfavourite leaves recipe 3 out of the table with the orange heart, and
        // back returns 2 because nothing changed overall.
        click(R.id.iv_favourite);
        click(R.id.iv_favourite);
        assertFalse(new DBHandler(activity).checkRecipe("3"));
        assertEquals(R.drawable.heart_orange, res(((ImageView) activity.findViewById(R.id.iv_favourite)).getDrawable()));
        assertEquals(2, back());

        // Recipe 5 is favourited and left with result 1; the next opening shows the red heart
        // without any tap and is left unchanged with 2.
        open("5");
        click(R.id.iv_favourite);
        assertEquals(1, back());
        open("5");
        // The views text rises from one to two for the second online opening.
        assertEquals("2 views", text(R.id.tv_views));
        assertEquals(R.drawable.heart_red_white, res(((ImageView) activity.findViewById(R.id.iv_favourite)).getDrawable()));
        assertEquals(2, back());

        goOffline();
        // Offline, recipe 5 loads from the row stored when it was favourited, so title,
        // difficulty, four ingredients, video id and steps come from that row, and the views text
        // is the one at saving time, 1 rather than 2.
        open("5");
        assertEquals("Grilled Salmon with Greens", text(R.id.tv_recipe_detail_title));
        assertEquals("1 views", text(R.id.tv_views));
        assertEquals("Easy", text(R.id.tv_detail_difficulty));
        assertEquals(R.drawable.spicy_grey, res(activity.findViewById(R.id.iv_detail_spicy).getBackground()));
        assertEquals(4, activity.lv_ingredients.getChildCount());
        assertEquals("stubvideo05", activity.videoID);
        click(R.id.rb_method);
        assertTrue(text(R.id.tv_steps).startsWith("1. Season the salmon"));
        // Unfavouriting offline removes it from the table, so back returns 1.
        click(R.id.iv_favourite);
        assertFalse(new DBHandler(activity).checkRecipe("5"));
        assertEquals(1, back());
    }

    @Test
    public void everySixthOpeningAsksForARatingUntilNoThanks() throws Exception {
        // Five openings show no prompt and the sixth shows one; the count survives across the
        // rebuilt screens.
        for (int i = 0; i < 5; i++) {
            open("1");
        }
        assertTrue(ratingPrompts().isEmpty());
        open("1");
        assertEquals(1, ratingPrompts().size());
        Dialog prompt = ratingPrompts().get(0);
        assertTrue(prompt.isShowing());
        // Later closes the prompt but keeps counting, so five more openings add nothing and the
        // next adds a second prompt.
        prompt.findViewById(R.id.tvLater).performClick();
        assertFalse(prompt.isShowing());

        for (int i = 0; i < 5; i++) {
            open("1");
        }
        assertEquals(1, ratingPrompts().size());
        open("1");
        assertEquals(2, ratingPrompts().size());
        prompt = ratingPrompts().get(1);
        // No thanks stops the prompts: six more openings leave the shown count at two.
        prompt.findViewById(R.id.tvNoThanks).performClick();
        assertFalse(prompt.isShowing());
        for (int i = 0; i < 6; i++) {
            open("1");
        }
        assertEquals(2, ratingPrompts().size());
    }

    @Test
    public void rateOpensTheStoreAndStopsThePrompts() throws Exception {
        // Saving the count as five makes the next opening the sixth, so it prompts at once.
        new MyPreferences(RuntimeEnvironment.getApplication()).savePrefsCountSearch(5);
        open("1");
        Dialog prompt = ratingPrompts().get(0);
        // Rate starts an ACTION_VIEW on the market URI for the app's package and closes the
        // prompt; six more openings then show no further prompt.
        prompt.findViewById(R.id.tvRateApp).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.belneza.recipeapp", store.getDataString());
        assertFalse(prompt.isShowing());
        for (int i = 0; i < 6; i++) {
            open("1");
        }
        assertEquals(1, ratingPrompts().size());
    }

    /** The web-view and plain detail screens, opened as ScreensOpenTest opens them. */
    private static <T extends Activity> ActivityController<T> screen(Class<T> type, String id) {
        // Unlike open(), passes is_fav of one and returns the controller unstarted, so each test
        // picks the lifecycle steps it runs.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("recipe_id", id).putExtra("is_fav", "1"));
    }

    @Test
    public void theWebViewScreenEmbedsTheRecipesVideoAndAddsTheIngredientsOfTheTickedRows() throws Exception {
        // Recipe 13 is seeded locally with a short video link and three ingredients, the middle
        // one untitled, so the offline screen has data to load.
        new DBHandler(RuntimeEnvironment.getApplication()).addRecipe(new Gson().fromJson("{recipe_id: '13',"
                + " title: 'Toast', dificulty_level: '1', spicy: '', video_url: 'https://youtu.be/toast13',"
                + " ingredients: [{title: 'Bread'}, {title: ''}, {title: 'Butter'}]}", RecipeDetailsData.class));
        goOffline();
        RecipeDetailWithWebViewActivity web = screen(RecipeDetailWithWebViewActivity.class, "13").setup().get();
        // The web view gets HTML embedding the video id taken from the short link.
        assertTrue(shadowOf(web.mVideo).getLastLoadDataWithBaseURL().data.contains("/embed/toast13?"));
        // Select-all then add stores only the titled ingredients, Bread and Butter, joined with a
        // bar; the untitled one is skipped.
        web.findViewById(R.id.iv_selectall).performClick();
        web.findViewById(R.id.tv_add_to_grocery).performClick();
        assertEquals("Bread|Butter", DatabaseUtils.stringForQuery(new DBHandler(web).getReadableDatabase(),
                "SELECT group_concat(ingredient_title, '|') FROM GroceryList WHERE id = ?", new String[] {"13"}));
    }

    @Test
    public void aRecipeArrivingWhileTheWebViewScreenIsPausedIsFetchedAgainOnResume() throws Exception {
        // Built up to resume and paused at once, so the answer arrives while paused, which the
        // progress dialog closing marks.
        ActivityController<RecipeDetailWithWebViewActivity> controller =
                screen(RecipeDetailWithWebViewActivity.class, "3").create().start().postCreate(null).resume().pause();
        RecipeDetailWithWebViewActivity web = controller.get();
        waitFor("the answer", () -> !web.progress.isShowing());
        // Resuming must then bind all five rows of recipe 3.
        controller.resume().visible();
        waitFor("the recipe", () -> web.lv_ingredients.getChildCount() == 5);
        assertEquals("Chicken Tikka Masala", web.tv_recipe_title.getText().toString());
    }

    @Test
    public void aRowAfterAnUntitledIngredientAddsItsOwnIngredient() throws Exception {
        // Recipe 3 is seeded with an untitled first ingredient followed by Chicken and Onion.
        new DBHandler(RuntimeEnvironment.getApplication()).addRecipe(new Gson().fromJson(
                "{recipe_id:'3',title:'Tikka',dificulty_level:'2',spicy:'',ingredients:[{title:'',aisle_title:''},"
                + "{title:'Chicken',aisle_title:'Meat'},{title:'Onion',aisle_title:'Vegetables'}]}",
                RecipeDetailsData.class));
        goOffline();
        open("3");
        // Row 1 must add Onion, the ticked row's own ingredient, not the stored list's entry at
        // index 1, which is Chicken.
        tick(1);
        click(R.id.tv_add_to_grocery);
        assertEquals(List.of("3|Tikka|Onion|Vegetables"), groceries());

        // RecipeDetalActivity2 with select-all adds Chicken and Onion, and the result holds Onion
        // once, so adding it again leaves no second row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeDetalActivity2.class)
                .putExtra("recipe_id", "3").putExtra("is_fav", "1");
        RecipeDetalActivity2 other = Robolectric.buildActivity(RecipeDetalActivity2.class, intent).setup().get();
        other.findViewById(R.id.iv_selectall).performClick();
        other.findViewById(R.id.tv_add_to_grocery).performClick();
        assertEquals(List.of("3|Tikka|Chicken|Meat", "3|Tikka|Onion|Vegetables"), groceries());
    }

    @Test
    public void aRecipeThatArrivesWhileTheScreenIsTurnedOrLeftShowsEveryRowAndItsOwnVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailWithYoutubePlayer.class)
                .putExtra("recipe_id", "3").putExtra("is_fav", "0");
        // Rotated to landscape and then paused before the answer, whose arrival the closed dialog
        // marks; after resuming, all five rows must be bound.
        var screen = Robolectric.buildActivity(RecipeDetailWithYoutubePlayer.class, intent).create().start().resume();
        activity = screen.get();
        var land = new android.content.res.Configuration(activity.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(land).pause();
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        screen.resume().visible();
        waitFor("the recipe", () -> activity.lv_ingredients.getChildCount() == 5);
        assertEquals("Chicken Tikka Masala", text(R.id.tv_recipe_detail_title));

        // The same intent is retargeted at RecipeDetalActivity2, which is also paused while the
        // request is out.
        intent.setClass(RuntimeEnvironment.getApplication(), RecipeDetalActivity2.class);
        var other = Robolectric.buildActivity(RecipeDetalActivity2.class, intent).create().start().resume();
        other.pause();
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        other.resume().visible();
        var rows = other.get().lv_ingredients;
        waitFor("every row", () -> rows.getChildCount() == 5);
        // The last of the five rows must end within the list's height, so every row is on screen
        // without scrolling.
        assertTrue(rows.getChildAt(4).getBottom() <= rows.getHeight());
        // The video's completion callback is fired by hand; the play icon must then open the watch
        // page for recipe 3's own video id.
        shadowOf((android.widget.VideoView) other.get().findViewById(R.id.video_header)).getOnCompletionListener()
                .onCompletion(null);
        other.get().findViewById(R.id.iv_play).performClick();
        assertEquals("https://www.youtube.com/watch?v=stubvideo03",
                shadowOf(other.get()).getNextStartedActivity().getDataString());
    }

    private static Activity openUnsaved(Class<? extends Activity> screen) {
        // Recipe 7 is not seeded by any test here, so what loads depends only on the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("recipe_id", "7").putExtra("is_fav", "1");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void tapEverything(Activity shown) {
        // Taps every action of a screen with nothing loaded; the test passes as long as none of
        // these clicks throws.
        for (int id : new int[] {R.id.iv_selectall, R.id.tv_add_to_grocery, R.id.iv_favourite, R.id.iv_share,
                R.id.rb_method}) {
            shown.findViewById(id).performClick();
        }
    }

    @Test
    public void aRecipeThatCannotBeLoadedSaysSoAndItsButtonsDoNothing() throws Exception {
        var screens = List.of(RecipeDetailWithYoutubePlayer.class, RecipeDetalActivity2.class,
                RecipeDetailWithWebViewActivity.class);
        // With the server stopped each request fails, and the latest dialog closing marks the
        // failure before the buttons are tapped.
        server.stop();
        for (var screen : screens) {
            var shown = openUnsaved(screen);
            waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
            tapEverything(shown);
        }
        // The plain RecipeDetailActivity exposes its views as fields; tapping them with nothing
        // loaded must not throw, and the play icon stays visible.
        RecipeDetailActivity plain = (RecipeDetailActivity) openUnsaved(RecipeDetailActivity.class);
        for (View v : new View[] {plain.iv_play, plain.iv_selectall, plain.iv_share, plain.rb_method}) {
            v.performClick();
        }
        assertEquals(View.VISIBLE, plain.iv_play.getVisibility());
        // Offline, each screen shows a No Internet Connection dialog instead of loading, and its
        // buttons still must not throw.
        goOffline();
        for (var screen : screens) {
            var shown = openUnsaved(screen);
            android.app.AlertDialog why = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("No Internet Connection", shadowOf(why).getTitle().toString());
            tapEverything(shown);
        }
    }
}
