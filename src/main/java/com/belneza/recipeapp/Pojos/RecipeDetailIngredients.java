package com.belneza.recipeapp.Pojos;

/**
 * One ingredient of a recipe and the grocery aisle it belongs to.
 */
public class RecipeDetailIngredients {

    private String title;
    private String aisle_title;

    public String getTitle() {
        return title;
    }

    public String getAisleTitle() {
        return aisle_title;
    }
}
