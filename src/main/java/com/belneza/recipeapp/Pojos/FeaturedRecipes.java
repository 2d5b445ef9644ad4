package com.belneza.recipeapp.Pojos;

/**
 * A recipe of the featured row; id is its recipe_id.
 */
public class FeaturedRecipes {

    private String id;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
