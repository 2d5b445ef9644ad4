/*
 * Tests searching from MainActivity's header and the two results screens, SearchRecipeActivity and
 * SpinResultActivity, which share the results_list layout. Helpers scroll a row into view with
 * setSelection before reading it, since a ListView has children only for laid-out rows, and
 * waitForRows waits for the adapter count and then lets the list settle. The heart tests follow
 * each tap through the static fav array on the results class, the toast and DBHandler's favourites
 * table, including the detail intent's is_fav extra and a reread after returning to the screen.
 */
package com.belneza.recipeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belneza.recipeapp.AppTest;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Pojos.FavoriteRecipeDetails;
import com.belneza.recipeapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The header search, its results and the Spin results, with the favourite heart on each row. */
public class SearchAndResultsTest extends AppTest {

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.results_list);
    }

    /** Brings a row on screen, as a scroll would, and returns its view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        runFor(50);
        // getChildAt indexes visible children, so the adapter position is offset by
        // getFirstVisiblePosition; runFor lets the scroll lay out first.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Scrolls to each position in turn, so the whole list is read even when it is longer than
        // the screen.
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(text(row(list, i), R.id.tv_recipe_name));
        }
        return titles;
    }

    private static void waitForRows(ListView list, int count) throws InterruptedException {
        waitFor(count + " rows", () -> list.getCount() == count);
        // After the count is reached, runFor lets any further page still loading land, and the
        // count is asserted again, so it must be stable rather than just passed through.
        runFor(200);
        assertEquals(count, list.getCount());
    }

    @Test
    public void headerSearchOpensTheResultsForTheTypedKeyword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = main.findViewById(R.id.iv_search);
        EditText field = (EditText) main.findViewById(R.id.et_search);
        // The first tap opens an empty field; the second, with text typed, closes it and starts
        // the search with that keyword.
        icon.performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("", field.getText().toString());
        field.setText("chicken");
        icon.performClick();
        assertEquals(View.GONE, field.getVisibility());
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchRecipeActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("chicken", search.getStringExtra("search_key"));

        // The results screen is built from the very intent MainActivity started.
        SearchRecipeActivity results = Robolectric.buildActivity(SearchRecipeActivity.class, search).setup().get();
        ListView list = list(results);
        waitForRows(list, 3);
        assertEquals(List.of("Spicy Chicken Omelette", "Chicken Tikka Masala", "Chicken Noodle Soup"), titles(list));
        View tikka = row(list, 1);
        assertEquals("Prep : 15 mins/Cook : 25 mins/Serves : 4/Medium", text(tikka, R.id.tv_prep) + "/"
                + text(tikka, R.id.tv_cook) + "/" + text(tikka, R.id.tv_serves) + "/" + text(tikka, R.id.tv_difficulty));

        // The white heart saves the recipe's details locally; My Recipes reads that table.
        row(list, 1).findViewById(R.id.iv_white_heart).performClick();
        // Waits on the static flag for row 1, which turns true only once the save is done; the
        // toast and the stored row are checked after it.
        waitFor("the favourite", () -> SearchRecipeActivity.fav[1]);
        assertEquals("Added To My Recipes", ShadowToast.getTextOfLatestToast());
        List<FavoriteRecipeDetails> saved = new DBHandler(results).getFavouriteRecipeDetails();
        // The stored row carries the id, title and prep time from the search result: 3, Chicken
        // Tikka Masala and 15.
        assertEquals("3 Chicken Tikka Masala 15", saved.get(0).getRecipeId() + " "
                + saved.get(0).getTitle() + " " + saved.get(0).getPrepTime());
        // Opening a favourited row passes id 3 with is_fav of one.
        list.performItemClick(row(list, 1), 1, 0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(RecipeDetailWithYoutubePlayer.class.getName(), detail.getComponent().getClassName());
        assertEquals("3/1", detail.getStringExtra("recipe_id") + "/" + detail.getStringExtra("is_fav"));
        // A second heart tap unfavours at once, with no wait, and removes id 3 from the table.
        row(list, 1).findViewById(R.id.iv_white_heart).performClick();
        assertFalse(SearchRecipeActivity.fav[1]);
        assertFalse(new DBHandler(results).checkRecipe("3"));
    }

    @Test
    public void enterSearchesAnEmptyFieldOnlyClosesAndOfflineShowsTheDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = main.findViewById(R.id.iv_search);
        EditText field = (EditText) main.findViewById(R.id.et_search);
        // Two taps with nothing typed open and close the field without starting any activity.
        icon.performClick();
        icon.performClick();
        assertEquals(View.GONE, field.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        icon.performClick();
        field.setText("zzz");
        // Enter on the field closes it and searches just as the icon does.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.GONE, field.getVisibility());
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("zzz", search.getStringExtra("search_key"));
        Activity results = Robolectric.buildActivity(SearchRecipeActivity.class, search).setup().get();
        TextView message = (TextView) results.findViewById(R.id.tv_message);
        waitFor("the empty message", () -> message.getVisibility() == View.VISIBLE);
        // No recipe matches zzz, so the results screen shows the empty message.
        assertEquals("No Recipe Found", message.getText().toString());

        // Offline, the icon tap with text shows a dialog and starts nothing.
        goOffline();
        icon.performClick();
        field.setText("fish");
        icon.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void spinResultsPageSaveAndRemoveFavouritesAndRereadThemOnReturn() throws Exception {
        Intent picks = new Intent().putExtra("recipe_id", "0").putExtra("ingredient_id", "0").putExtra("ready_time", "0");
        ActivityController<SpinResultActivity> controller =
                Robolectric.buildActivity(SpinResultActivity.class, picks).setup();
        SpinResultActivity results = controller.get();
        ListView list = list(results);
        // Ten rows arrive first; scrolling to row 9, the last, loads two more, so the list grows
        // to twelve.
        waitForRows(list, 10);
        row(list, 9);
        waitForRows(list, 12);
        View beef = row(list, 7);
        assertEquals("Slow-Cooked Chilli Beef/Prep : 20 mins/Cook : 180 mins/Serves : 6/Difficult",
                text(beef, R.id.tv_recipe_name) + "/" + text(beef, R.id.tv_prep) + "/" + text(beef, R.id.tv_cook)
                        + "/" + text(beef, R.id.tv_serves) + "/" + text(beef, R.id.tv_difficulty));
        // Each row fills its own difficulty label: Difficult on row 7, Easy on row 0.
        assertEquals("Easy", text(row(list, 0), R.id.tv_difficulty));

        View heart = row(list, 11).findViewById(R.id.iv_white_heart);
        heart.performClick();
        // The heart is disabled while its save is in flight and enabled again once fav[11] is set,
        // so it cannot be tapped twice during one save.
        assertFalse(heart.isEnabled());
        waitFor("the favourite", () -> SpinResultActivity.fav[11]);
        assertEquals("Added To My Recipes", ShadowToast.getTextOfLatestToast());
        DBHandler db = new DBHandler(results);
        // Row 11 is recipe 12, Fish Pie, the only stored favourite.
        assertTrue(db.checkRecipe("12"));
        assertEquals(List.of("Fish Pie"), db.getFavouriteRecipeDetails().stream()
                .map(FavoriteRecipeDetails::getTitle).collect(Collectors.toList()));
        assertTrue(row(list, 11).findViewById(R.id.iv_white_heart).isEnabled());

        list.performItemClick(row(list, 11), 11, 0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(RecipeDetailWithYoutubePlayer.class.getName(), detail.getComponent().getClassName());
        // The detail is opened with id 12 and is_fav of one because the row is a favourite.
        assertEquals("12/1", detail.getStringExtra("recipe_id") + "/" + detail.getStringExtra("is_fav"));
        // The detail screen removes it; coming back reads the table again.
        controller.pause().stop();
        db.removeRecipe("12");
        controller.restart().resume();
        assertFalse(SpinResultActivity.fav[11]);

        // A new tap saves again and the next tap removes at once, as on the search screen.
        row(list, 11).findViewById(R.id.iv_white_heart).performClick();
        waitFor("the favourite again", () -> SpinResultActivity.fav[11]);
        row(list, 11).findViewById(R.id.iv_white_heart).performClick();
        assertFalse(SpinResultActivity.fav[11]);
        assertFalse(db.checkRecipe("12"));

        goOffline();
        View offlineHeart = row(list, 0).findViewById(R.id.iv_white_heart);
        offlineHeart.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // runFor gives any pending save time to run before asserting that none happened and that
        // the heart is left enabled.
        runFor(50);
        assertFalse(SpinResultActivity.fav[0]);
        assertTrue(row(list, 0).findViewById(R.id.iv_white_heart).isEnabled());
    }

    @Test
    public void spinResultsWithNoMatchSayNoRecipeFound() throws Exception {
        // These picks match nothing, so the empty message shows.
        Intent picks = new Intent().putExtra("recipe_id", "1").putExtra("ingredient_id", "2").putExtra("ready_time", "0");
        Activity results = Robolectric.buildActivity(SpinResultActivity.class, picks).setup().get();
        TextView message = (TextView) results.findViewById(R.id.tv_message);
        waitFor("the empty message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals("No Recipe Found", message.getText().toString());
    }

    @Test
    public void twoHeartsTappedTogetherAreBothFreeAgainOnceBothAreSaved() throws Exception {
        Intent picks = new Intent().putExtra("recipe_id", "0").putExtra("ingredient_id", "0").putExtra("ready_time", "0");
        ListView spin = list(Robolectric.buildActivity(SpinResultActivity.class, picks).setup().get());
        waitForRows(spin, 10);
        // Spin results first, then a soup search with two rows; on each, rows 0 and 1 are tapped
        // back to back.
        tapTwoHearts(spin, () -> SpinResultActivity.fav[0] && SpinResultActivity.fav[1]);
        Intent search = new Intent().putExtra("search_key", "soup");
        ListView found = list(Robolectric.buildActivity(SearchRecipeActivity.class, search).setup().get());
        waitForRows(found, 2);
        tapTwoHearts(found, () -> SearchRecipeActivity.fav[0] && SearchRecipeActivity.fav[1]);
    }

    /** Taps the white hearts of rows 0 and 1; both answers arrive before the list is drawn again. */
    private static void tapTwoHearts(ListView list, BooleanSupplier saved) throws Exception {
        row(list, 0).findViewById(R.id.iv_white_heart).performClick();
        // getChildAt(1) uses the layout left by row(list, 0), so no runFor runs between the two
        // taps.
        list.getChildAt(1).findViewById(R.id.iv_white_heart).performClick();
        // Idles and sleeps 20 ms between checks, for at most 10000 ms, until both fav flags are
        // set.
        long end = System.currentTimeMillis() + 10000;
        while (!saved.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); // runs the answers, not the clock's next frame
            Thread.sleep(20);
        }
        // Both hearts must be enabled again, so finishing one save must not leave the other
        // disabled.
        assertTrue(row(list, 0).findViewById(R.id.iv_white_heart).isEnabled()
                && row(list, 1).findViewById(R.id.iv_white_heart).isEnabled());
    }
}
