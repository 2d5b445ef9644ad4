package com.belneza.recipeapp.Pojos;

/**
 * Answer of fb_signup.php: the user's id and access token (the same user for the same email).
 */
public class Pojofbsignup {

    private String success;
    private String user_id;
    private String access_token;

    public String getSuccess() {
        return success;
    }

    public String getUserId() {
        return user_id;
    }

    public String getAccessToken() {
        return access_token;
    }
}
