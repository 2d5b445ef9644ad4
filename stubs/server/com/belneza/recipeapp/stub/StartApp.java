// The start command's host part: starts StubServer, points the app at it, opens MainActivity under
// Robolectric, prints the Spin screen and saves it to target/start-screen.png.
// Run with `mvn -q test -Dtest=StartApp`; the normal test run leaves it out.
package com.belneza.recipeapp.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.belneza.recipeapp.Activities.MainActivity;
import com.belneza.recipeapp.Fragments.SpinFragment;
import com.belneza.recipeapp.Pojos.Dish_type;
import com.belneza.recipeapp.Pojos.FeaturedRecipes;
import com.belneza.recipeapp.Pojos.Ingredient;
import com.belneza.recipeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.Collectors;

/**
 * Builds MainActivity against a local StubServer, setting the recipe.server system property to its
 * URL before the activity is created. The main looper is idled in 50 ms steps for up to 10 s until
 * the SpinFragment's four lists are all non-empty, then for 20 more steps. The decor view is then
 * measured, laid out and drawn at display size. The server is stopped in the finally block even
 * when the assertion fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("recipe.server", server.url());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            SpinFragment spin = null;
            // Retrofit's callbacks arrive on the main looper, so it is run until the wheels fill.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && !filled(spin)) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                spin = (SpinFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
            }
            assertTrue("the Spin wheels were not filled from " + server.url(), filled(spin));
            // A little longer for Picasso to put the placeholder images in.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            System.out.println("Recipe stub server: " + server.url());
            System.out.println("Header:      " + ((TextView) activity.findViewById(R.id.tv_head)).getText());
            System.out.println("Dish types:  " + spin.dishes.stream().map(Dish_type::getTitle).collect(Collectors.toList()));
            System.out.println("Ingredients: " + spin.ingredients.stream().map(Ingredient::getTitle).collect(Collectors.toList()));
            System.out.println("Ready times: " + spin.ready_time);
            System.out.println("Featured:    " + spin.featuredRecipesList.stream().map(FeaturedRecipes::getTitle).collect(Collectors.toList()));
            System.out.println("Button:      " + ((TextView) activity.findViewById(R.id.btn_spin)).getText());

            DisplayMetrics display = activity.getResources().getDisplayMetrics();
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, display.widthPixels, display.heightPixels);
            Bitmap screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            File file = new File("target/start-screen.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot:  " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static boolean filled(SpinFragment spin) {
        return spin != null && !spin.dishes.isEmpty() && !spin.ingredients.isEmpty()
                && !spin.ready_time.isEmpty() && !spin.featuredRecipesList.isEmpty();
    }
}
