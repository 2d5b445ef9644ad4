/*
 * Checks the Login activity: signIn() types an email into et_email and taps btn_login, and each
 * test reads the outcome from the activity's result, its toasts and dialogs, and the user id and
 * access token in MyPreferences. The first test signs in successfully; the second goes through an
 * empty email, a failing request and no connection, then backs out.
 */
package com.belneza.recipeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.belneza.recipeapp.AppTest;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The email sign-in screen that My Recipes and the recipe detail start for a result. */
public class LoginTest extends AppTest {

    private static void signIn(Login login, String email) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void anEmailSignsInSavesTheUserAndReturnsIt() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signIn(login, " cook@example.com ");
        waitFor("the sign-in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Asking again for the bare, URL-encoded address gives the user record whose id and token
        // the padded sign-in must have returned and saved, so the surrounding spaces must not
        // reach the request.
        JsonObject user = post("/fb_signup.php?email=cook%40example.com&fbid=&googleid=");
        assertEquals(user.get("user_id").getAsString(), shadowOf(login).getResultIntent().getStringExtra("userId"));
        MyPreferences prefs = new MyPreferences(login);
        assertEquals(user.get("user_id").getAsString(), prefs.getUserId());
        assertEquals(user.get("access_token").getAsString(), prefs.getAccessToken());
    }

    @Test
    public void anEmptyEmailAFailureOrNoConnectionStayAndBackCancels() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signIn(login, "  ");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());

        // Points the recipe.server property elsewhere so the next request fails and the generic
        // error toast appears.
        System.setProperty("recipe.server", "http://localhost:1");
        signIn(login, "cook@example.com");
        waitFor("the error toast", () -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        goOffline();
        signIn(login, "cook@example.com");
        // Offline, a dialog is shown instead of a request, the screen stays open and the saved
        // user id stays empty.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", new MyPreferences(login).getUserId());

        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
