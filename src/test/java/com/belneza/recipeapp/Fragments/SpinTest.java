/*
 * Drives the Spin section through real touches, clicks and sensor events. open() builds
 * MainActivity in stages so the server data arrives before the first layout, then finishes the
 * lifecycle and keeps the four horizontal wheels. tap() sends a down and an up event onto a wheel
 * child, then advances the looper clock and pauses briefly so scrolls settle and background
 * threads finish. waitForCount() waits for a count on the button and for the dish wheel to be
 * enabled again. expectedCount() puts the fragment's current picks to the stub server directly.
 * SpinFragment keeps its picks and centres in static fields, so they carry over between tests
 * unless reset.
 */
package com.belneza.recipeapp.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.belneza.recipeapp.Activities.MainActivity;
import com.belneza.recipeapp.Activities.RecipeDetailWithYoutubePlayer;
import com.belneza.recipeapp.Activities.SpinResultActivity;
import com.belneza.recipeapp.AppTest;
import com.belneza.recipeapp.Pojos.Dish_type;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.PlayAudio;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The Spin section as MainActivity opens it. The unspun wheels show Breakfast, Any and 45 in their
 * centres.
 */
public class SpinTest extends AppTest {
    MainActivity activity;
    SpinFragment spin;
    Button button;
    HListView dish, ingredient, time, featured;

    @Before
    public void freshProcess() {
        // The wheels' centres are static: a new process starts with none.
        SpinFragment.centerposdish = SpinFragment.centerposingredients = SpinFragment.centerpostime = -2;
    }

    private void open() throws Exception {
        // Only create and start run here; postCreate, resume and visible follow once the data has
        // loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        activity = controller.get();
        spin = (SpinFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        // The server's answer is taken before the screen is first laid out (the main looper runs
        // without its clock), so the load finds no wheel child to centre and leaves all unlocked.
        long end = System.currentTimeMillis() + 10000;
        // idle() runs the main looper's queued tasks without moving its clock, and the real sleep
        // gives the network thread time. After 10 s the loop gives up, and the assertion at the
        // end reports empty lists.
        while (spin.featuredRecipesList.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The offline test calls open() twice, and each call builds a new activity.
        controller.postCreate(null).resume().visible();
        runFor(50);
        button = (Button) activity.findViewById(R.id.btn_spin);
        dish = (HListView) activity.findViewById(R.id.hListView1);
        ingredient = (HListView) activity.findViewById(R.id.hListView2);
        time = (HListView) activity.findViewById(R.id.hListView3);
        featured = (HListView) activity.findViewById(R.id.hListView4);
        assertTrue(spin.dishes.size() > 0 && spin.featuredRecipesList.size() > 0);
    }

    /** Taps the centre item of each wheel, which locks the three picks. */
    private void lockAll() throws Exception {
        tap(dish, centre(dish));
        tap(ingredient, centre(ingredient));
        tap(time, centre(time));
        waitForCount();
    }

    private static View centre(HListView wheel) {
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View child = wheel.getChildAt(i);
            // A child is the centre when it spans the wheel's midpoint: for width 1000, a child
            // from 450 to 550 matches since 450 <= 500 < 550. If no laid-out child spans it, null
            // is returned.
            if (child.getLeft() <= wheel.getWidth() / 2 && wheel.getWidth() / 2 < child.getRight()) {
                return child;
            }
        }
        return null;
    }

    /** A finger's tap on a wheel's child, then time for the wheel to settle. */
    private static void tap(HListView wheel, View child) throws Exception {
        // Coordinates are relative to the wheel: the child's horizontal middle, at half the
        // wheel's height. DOWN and UP 50 ms apart form a tap.
        float x = child.getLeft() + child.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 600 ms of looper time let the wheel scroll, the real 30 ms pause lets other threads post
        // their results, and 50 ms more runs those results.
        runFor(600);
        Thread.sleep(30);
        runFor(50);
    }

    /** Taps the item right of the centre: the wheel brings it to the centre, locks it and counts. */
    private void pickNext(HListView wheel) throws Exception {
        // indexOfChild gives the laid-out index, and +1 is the child to its right. If the centre
        // is the last laid-out child there is none, and tap fails.
        tap(wheel, wheel.getChildAt(wheel.indexOfChild(centre(wheel)) + 1));
        waitForCount();
    }

    private void waitForCount() throws Exception {
        // Any text ending in Found qualifies, so "No Recipe Found", "1 Recipe Found" and "n
        // Recipes Found" all end the wait.
        waitFor("the count", () -> button.getText().toString().endsWith("Found"));
        waitFor("the wheels to be free again", () -> dish.isEnabled());
    }

    /** What the button must show for the centred picks, from the server's own count. */
    private String expectedCount() throws Exception {
        // This is the same query the fragment makes, built from its static picks; only
        // total_records is read.
        String total = post("/search_recipe.php?recipe_type_id=" + SpinFragment.recipe_id
                + "&ingredient_type_id=" + SpinFragment.ingredient_id + "&ready_time="
                + SpinFragment.readyTime + "&user_id=&limit=10&page=1").get("total_records").getAsString();
        // Examples: "0" gives "No Recipe Found", "1" gives "1 Recipe Found", and "7" gives "7
        // Recipes Found".
        return total.equals("0") ? "No Recipe Found"
                : total.equals("1") ? "1 Recipe Found" : total + " Recipes Found";
    }

    @Test
    public void spinLocksTheWheelsCountsTheMatchesAndOpensThem() throws Exception {
        open();
        assertEquals(Arrays.asList("Breakfast", "Main Course", "Soup", "Dessert", "Any"),
                spin.dishes.stream().map(Dish_type::getTitle).collect(Collectors.toList()));
        assertEquals(Arrays.asList("15", "30", "45", "60", "75", "Slow Cook", "Any"), spin.ready_time);
        assertEquals(5, new MyPreferences(activity).returnDishList().size());
        assertEquals("Spin", button.getText().toString());

        // Before the spin, the dish wheel's centred position is recorded so the distance it
        // travels can be checked.
        int before = dish.getPositionForView(centre(dish));
        button.performClick();
        // Spinning starts the PlayAudio service at once; it is stopped once the wheels settle.
        assertEquals(PlayAudio.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        runFor(2500);
        waitForCount();
        // After the spin, the dish wheel's centred position is at least 20 past where it started.
        assertTrue(dish.getPositionForView(centre(dish)) - before >= 20);
        assertEquals(PlayAudio.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // A spin locks all three wheels, so the button shows a count and not Spin.
        assertTrue(SpinFragment.isDishClicked && SpinFragment.isIngredientClicked && SpinFragment.isReadyTimeClicked);
        assertEquals(expectedCount(), button.getText().toString());

        // Tapping the centred dish unlocks it and the button offers a spin again.
        tap(dish, centre(dish));
        assertFalse(SpinFragment.isDishClicked);
        assertEquals("Spin", button.getText().toString());
    }

    @Test
    public void lockedPicksAreCountedWithLabelsAsNumbersAndOpenTheResults() throws Exception {
        open();
        lockAll();
        assertEquals("2 Recipes Found", button.getText().toString());
        button.performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpinResultActivity.class.getName(), results.getComponent().getClassName());
        // The centred Breakfast, Any and 45 travel as ids: Breakfast is 1, Any is 0, and 45 is
        // kept as 45.
        assertEquals("1/0/45", results.getStringExtra("recipe_id") + "/"
                + results.getStringExtra("ingredient_id") + "/" + results.getStringExtra("ready_time"));

        // Each pickNext moves the time wheel one step right: 45 to 60, then 75, then Slow Cook.
        pickNext(time);
        pickNext(time);
        pickNext(time);
        assertEquals("100", SpinFragment.readyTime); // Slow Cook: only the 200 min beef stew isn't breakfast
        assertEquals("No Recipe Found", button.getText().toString());
        pickNext(time);
        // After Slow Cook comes Any, which is sent as 0.
        assertEquals("0", SpinFragment.readyTime);
        assertEquals("2 Recipes Found", button.getText().toString());
        pickNext(time);
        // The wheel wraps, so after Any comes 15 again.
        assertEquals("15", SpinFragment.readyTime);
        assertEquals("1 Recipe Found", button.getText().toString());
    }

    @Test
    public void aShakeSpinsUnlessTheWheelsTurnOrEveryWheelIsLocked() throws Exception {
        // The accelerometer is added before open(), so it is there when the section starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open();
        shake(sensors, accelerometer);
        assertEquals(PlayAudio.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        runFor(1000); // past the detector's pause between two shakes, while the wheels still turn
        shake(sensors, accelerometer);
        // A shake while the wheels still turn starts no second service.
        assertNull(shadowOf(activity).getNextStartedService());
        runFor(1500);
        waitForCount();

        // With the dish wheel unlocked again, a shake spins it.
        tap(dish, centre(dish));
        assertEquals("Spin", button.getText().toString());
        shake(sensors, accelerometer);
        assertEquals(PlayAudio.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        runFor(2500);
        waitForCount();
        // With all three wheels locked and settled, a shake starts nothing.
        runFor(600);
        shake(sensors, accelerometer);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    private static void shake(SensorManager sensors, Sensor accelerometer) {
        // One strong reading across all three axes, stamped with the current time, and then a
        // short run of the looper.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {30f, 20f, 10f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        runFor(20);
    }

    @Test
    public void offlineTheWheelsComeFromTheLastLoadAndNoCountIsMade() throws Exception {
        // The first open loads online; the second open, made offline, must rebuild the wheels from
        // what the first left behind.
        open();
        goOffline();
        open();
        assertEquals(Arrays.asList("Breakfast", "Main Course", "Soup", "Dessert", "Any"),
                spin.dishes.stream().map(Dish_type::getTitle).collect(Collectors.toList()));
        assertEquals("Spin", button.getText().toString());
        tap(dish, centre(dish));
        tap(ingredient, centre(ingredient));
        tap(time, centre(time));
        // With all three locked offline, the button shows the connection message and not a count.
        waitFor("the offline message", () -> button.getText().toString().equals("No Internet Connection"));
    }

    @Test
    public void aFeaturedRecipeOpensItsDetailOnlyOnline() throws Exception {
        open();
        View second = featured.getChildAt(1);
        int position = featured.getPositionForView(second);
        tap(featured, second);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeDetailWithYoutubePlayer.class.getName(), detail.getComponent().getClassName());
        // Worked case: position 5 maps to entry 5 % 4 = 1, because the featured wheel repeats its
        // 4 recipes.
        assertEquals(spin.featuredRecipesList.get(position % 4).getId(), detail.getStringExtra("recipe_id"));

        goOffline();
        // Offline, the same tap opens nothing and shows a dialog.
        tap(featured, second);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** A tablet held sideways shows each wheel's picks more than once; a tap still unlocks the centred one. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onAWideScreenATapUnlocksTheCentredPickThatAlsoShowsAtTheSide() throws Exception {
        // At 1280 dp wide the wheels show repeats of their picks at the sides, so tapping the
        // centre must act on the centred copy.
        open();
        lockAll();
        tap(dish, centre(dish));
        tap(ingredient, centre(ingredient));
        tap(time, centre(time));
        // Tapping each centre a second time unlocks all three picks, and the button offers a spin
        // again.
        assertFalse(SpinFragment.isDishClicked || SpinFragment.isIngredientClicked || SpinFragment.isReadyTimeClicked);
        assertEquals("Spin", button.getText().toString());
    }
}
