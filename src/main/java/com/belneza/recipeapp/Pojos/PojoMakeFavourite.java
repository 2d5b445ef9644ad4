package com.belneza.recipeapp.Pojos;

/**
 * Answer of make_favorite.php; msg is the server's message.
 */
public class PojoMakeFavourite {

    private String success;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
