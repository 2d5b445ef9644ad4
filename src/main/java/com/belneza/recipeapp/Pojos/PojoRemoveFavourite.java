package com.belneza.recipeapp.Pojos;

/**
 * Answer of remove_favorite.php; msg is the server's message.
 */
public class PojoRemoveFavourite {

    private String success;
    private String msg;
}
