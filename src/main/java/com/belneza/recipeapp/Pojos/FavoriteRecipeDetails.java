package com.belneza.recipeapp.Pojos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item type shown by MyRecipeAdapter. MyRecipeFragment fills it from the server response and
 * MyRecipeFragment2 from DBHandler. It is not Parcelable, so the fragments pass only recipe_id to
 * the detail screen.
 */
public class FavoriteRecipeDetails {

    private String recipe_id;
    private String title;
    private String recipe_image;
    private String prep_time;
    private String cook_time;
    private String dificulty_level;
    private String serves;
    private String spicy;
    private String video_url;
    private String method;
    private String recipe_type;
    private String recipe_type_image;
    /**
     * Like the other fields it is a String, so any numeric use must parse it first.
     */
    private String views;

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    /**
     * Starts as an empty list, so getIngredients returns a list rather than null until
     * setIngredients(null) is called.
     */
    private List<RecipeDetailIngredients> ingredients = new ArrayList<RecipeDetailIngredients>();
    /**
     * There is no setter for the whole map. Entries are added one at a time through
     * setAdditionalProperty, and a repeated name overwrites the earlier value.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The recipeId
     */
    public String getRecipeId() {
        return recipe_id;
    }

    /**
     *
     * @param recipeId
     * The recipe_id
     */
    public void setRecipeId(String recipeId) {
        this.recipe_id = recipeId;
    }

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     * The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @return
     * The recipeImage
     */
    public String getRecipeImage() {
        return recipe_image;
    }

    /**
     *
     * @param recipeImage
     * The recipe_image
     */
    public void setRecipeImage(String recipeImage) {
        this.recipe_image = recipeImage;
    }

    /**
     *
     * @return
     * The prepTime
     */
    public String getPrepTime() {
        return prep_time;
    }

    /**
     *
     * @param prepTime
     * The prep_time
     */
    public void setPrepTime(String prepTime) {
        this.prep_time = prepTime;
    }

    /**
     *
     * @return
     * The cookTime
     */
    public String getCookTime() {
        return cook_time;
    }

    /**
     *
     * @param cookTime
     * The cook_time
     */
    public void setCookTime(String cookTime) {
        this.cook_time = cookTime;
    }

    /**
     *
     * @return
     * The dificultyLevel
     */
    public String getDificultyLevel() {
        return dificulty_level;
    }

    /**
     *
     * @param dificultyLevel
     * The dificulty_level
     */
    public void setDificultyLevel(String dificultyLevel) {
        this.dificulty_level = dificultyLevel;
    }

    /**
     *
     * @return
     * The serves
     */
    public String getServes() {
        return serves;
    }

    /**
     *
     * @param serves
     * The serves
     */
    public void setServes(String serves) {
        this.serves = serves;
    }

    /**
     *
     * @return
     * The spicy
     */
    public String getSpicy() {
        return spicy;
    }

    /**
     *
     * @param spicy
     * The spicy
     */
    public void setSpicy(String spicy) {
        this.spicy = spicy;
    }

    /**
     *
     * @return
     * The videoUrl
     */
    public String getVideoUrl() {
        return video_url;
    }

    /**
     *
     * @param videoUrl
     * The video_url
     */
    public void setVideoUrl(String videoUrl) {
        this.video_url = videoUrl;
    }

    /**
     *
     * @return
     * The method
     */
    public String getMethod() {
        return method;
    }

    /**
     *
     * @param method
     * The method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     *
     * @return
     * The recipeType
     */
    public String getRecipeType() {
        return recipe_type;
    }

    /**
     *
     * @param recipeType
     * The recipe_type
     */
    public void setRecipeType(String recipeType) {
        this.recipe_type = recipeType;
    }

    /**
     *
     * @return
     * The recipeTypeImage
     */
    public String getRecipeTypeImage() {
        return recipe_type_image;
    }

    /**
     *
     * @param recipeTypeImage
     * The recipe_type_image
     */
    public void setRecipeTypeImage(String recipeTypeImage) {
        this.recipe_type_image = recipeTypeImage;
    }

    /**
     *
     * @return
     * The ingredients
     */
    public List<RecipeDetailIngredients> getIngredients() {
        // Returns the held list itself, so changes made through it change this object.
        return ingredients;
    }

    /**
     *
     * @param ingredients
     * The ingredients
     */
    public void setIngredients(List<RecipeDetailIngredients> ingredients) {
        // Keeps the given reference, so later changes to that list are seen here.
        this.ingredients = ingredients;
    }

    public Map<String, Object> getAdditionalProperties() {
        // Returns the map itself, so changes made through it change this object.
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
