/*
 * Only the recipe data has a getter; the success field has none.
 */
package com.belneza.recipeapp.Pojos;

/**
 * Answer of get_recipe_details.php.
 */
public class PojoGetRecipeDetails {

    private String success;
    private RecipeDetailsData data;

    public RecipeDetailsData getData() {
        return data;
    }
}
