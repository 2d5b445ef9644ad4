package com.belneza.recipeapp.Pojos;

/**
 * A dish type of the dish wheel. The "Any" entry built in SpinFragment has id "0" and no image.
 */
public class Dish_type {

    private String id;
    private String title;
    /**
     * Empty rather than null for entries without an image, as the adapters read it as a string.
     */
    private String image = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }
}
