/*
 * Each list starts empty, so its getter returns an empty list rather than null when the parser
 * leaves that key unset.
 */
package com.belneza.recipeapp.Pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_all_types.php: the featured recipes and the ingredient and dish type wheels.
 */
public class Pojogetalltypes {

    private String success;
    private List<FeaturedRecipes> featured_recipes = new ArrayList<FeaturedRecipes>();
    private List<Ingredient> ingredients = new ArrayList<Ingredient>();
    private List<Dish_type> dish_type = new ArrayList<Dish_type>();

    public String getSuccess() {
        return success;
    }

    /**
     * Returns the featured_recipes list, even though the getter's name differs from the field's.
     */
    public List<FeaturedRecipes> getFeaturedRecipeses() {
        return featured_recipes;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public List<Dish_type> getDish_type() {
        return dish_type;
    }
}
