package com.belneza.recipeapp.Pojos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full recipe detail with ingredients and views. Unlike FavoriteRecipeDetails it also carries
 * is_favorite and ingredient_title.
 */
public class RecipeDetailsData {

    private String recipe_id;
    private String title;
    private String recipe_image;
    private String prep_time;
    private String cook_time;
    private String dificulty_level;
    private String serves;
    private String spicy;
    /**
     * Starts as an empty string, so getVideoUrl returns non-null until something sets it to null.
     * The other strings start as null.
     */
    private String video_url = "";
    /**
     * Kept as a String, like every other field here, rather than a boolean.
     */
    private String is_favorite;

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }
    private String method;
    private String ingredient_title;
    private String recipe_type;
    private String recipe_type_image;
    private String views;

    /**
     * Starts as an empty list, so getIngredients returns a list rather than null until
     * setIngredients(null) is called.
     */
    private List<RecipeDetailIngredients> ingredients = new ArrayList<RecipeDetailIngredients>();
    /**
     * There is no getter for this map here. setAdditionalProperties replaces the whole reference
     * instead of adding entries.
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
     * The ingredientTitle
     */
    public String getIngredientTitle() {
        return ingredient_title;
    }

    /**
     *
     * @param ingredientTitle
     * The ingredient_title
     */
    public void setIngredientTitle(String ingredientTitle) {
        this.ingredient_title = ingredientTitle;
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
     * The views
     */
    public String getViews() {
        return views;
    }

    /**
     *
     * @param views
     * The views
     */
    public void setViews(String views) {
        this.views = views;
    }

    /**
     *
     * @return
     * The ingredients
     */
    public List<RecipeDetailIngredients> getIngredients() {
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

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        // Keeps the given map reference. Passing null leaves this field null.
        this.additionalProperties = additionalProperties;
    }
}
