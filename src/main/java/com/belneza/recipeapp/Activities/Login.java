/*
 * Takes an email from the single text field and sends it to the server as a sign-in request, but
 * only when the field is non-empty and a network is up. The answer decides the outcome. A success
 * of "1" stores the returned credentials in MyPreferences and hands the id back to the caller.
 * Empty input, no connection, a failed call or any other answer all keep the screen open with a
 * toast or dialog.
 */
package com.belneza.recipeapp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belneza.recipeapp.Connection.Rest_Client;
import com.belneza.recipeapp.Pojos.Pojofbsignup;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The Facebook and Google sign-in services are not used here, so this screen signs in by email
 * through fb_signup with empty fbid and googleid. It saves the user id and access token and
 * returns RESULT_OK with extra "userId"; back returns RESULT_CANCELED.
 */
public class Login extends Activity {

    EditText et_email;
    Button btn_login;
    MyPreferences prefs;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = new MyPreferences(this);
        cd = new ConnectionDetector(this);
        et_email = (EditText) findViewById(R.id.et_email);
        btn_login = (Button) findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means an entry of only spaces counts as empty and gets the toast
                // instead of a request.
                String email = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(Login.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet()) {
                    signIn(email);
                } else {
                    cd.showNoInternetDialog();
                }
            }
        });
    }

    public void signIn(String email) {
        Rest_Client.get().getUserId(email, "", "", new Callback<Pojofbsignup>() {
            @Override
            public void success(Pojofbsignup pojofbsignup, Response response) {
                // Any other answer than "1" leaves the screen open, like a failed request.
                if ("1".equals(pojofbsignup.getSuccess())) {
                    // Both values are saved before finish, so they are already stored when the
                    // result reaches the caller.
                    prefs.saveUserId(pojofbsignup.getUserId());
                    prefs.saveAccessToken(pojofbsignup.getAccessToken());
                    Intent result = new Intent();
                    result.putExtra("userId", pojofbsignup.getUserId());
                    setResult(RESULT_OK, result);
                    finish();
                    // Called right after finish with zero animations, so the screen closes without
                    // a transition.
                    overridePendingTransition(0, 0);
                } else {
                    cd.showRetrofitErrorToast();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                cd.showRetrofitErrorToast();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        // Closes the same way as a successful sign-in, with no animation.
        overridePendingTransition(0, 0);
    }
}
