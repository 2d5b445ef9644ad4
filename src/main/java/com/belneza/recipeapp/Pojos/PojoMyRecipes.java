package com.belneza.recipeapp.Pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of favorites.php: the user's favourite recipes.
 */
public class PojoMyRecipes {

    private String success;
    private List<FavoriteRecipeDetails> data = new ArrayList<FavoriteRecipeDetails>();

    public List<FavoriteRecipeDetails> getData() {
        return data;
    }
}
