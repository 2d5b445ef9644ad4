/*
 * Holds one recipe's fields as strings and lets it pass between Android components as a
 * Parcelable. writeToParcel writes fourteen strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must change together.
 * The map of additional properties is filled through setAdditionalProperty but is not part of the
 * parcel, so it is empty after a round trip.
 */
package com.belneza.recipeapp.Pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Datum implements Parcelable{

    private String recipe_id;
    private String title;
    private String recipe_image;
    /**
     * Field initializers run before the constructor body, so the Parcel constructor replaces this
     * empty default with the value read, which may be null.
     */
    private String prep_time = "";
    private String cook_time;
    private String dificulty_level;
    private String serves;

    /**
     * Parcelled eighth, between serves and spicy, although declared apart from them; its place in
     * the parcel, not in the class, is what must match.
     */
    private String is_favorite;

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Lets Parcel and Intent readers rebuild a Datum; newArray only allocates null slots, so a
     * size of 3 gives three nulls.
     */
    public static final Creator<Datum> CREATOR = new Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };

    private String spicy;
    private String video_url;
    private String method;
    private String ingredient_title;
    private String recipe_type;
    private String recipe_type_image;
    /**
     * Extra name-value pairs set at runtime; getAdditionalProperties returns this same map, so
     * callers who change it change this object.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Reads in exactly the order writeToParcel writes; moving one read without its matching write
     * shifts every later field, so title would receive the image value, for instance.
     */
    public Datum(Parcel in) {
        recipe_id = in.readString();
        title = in.readString();
        recipe_image = in.readString();
        prep_time = in.readString();
        cook_time = in.readString();
        dificulty_level = in.readString();
        serves = in.readString();
        is_favorite = in.readString();
        spicy = in.readString();
        video_url = in.readString();
        method = in.readString();
        ingredient_title = in.readString();
        recipe_type = in.readString();
        recipe_type_image = in.readString();

    }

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

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * A repeated name replaces the earlier value, as with any HashMap put.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Zero signals that the parcel carries no file descriptors, since only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: fourteen strings, from recipe_id
        // first to recipe_type_image last, with is_favorite eighth.
        dest.writeString(recipe_id);
        dest.writeString(title);
        dest.writeString(recipe_image);
        dest.writeString(prep_time);
        dest.writeString(cook_time);
        dest.writeString(dificulty_level);
        dest.writeString(serves);
        dest.writeString(is_favorite);
        dest.writeString(spicy);
        dest.writeString(video_url);
        dest.writeString(method);
        dest.writeString(ingredient_title);
        dest.writeString(recipe_type);
        dest.writeString(recipe_type_image);
    }
}
