/*
 * Stores and reads app settings in one private SharedPreferences file named RECIPE. The
 * constructor opens that file and creates one Editor that every save and store method reuses.
 * Plain values such as the user id, access token, search count and no-thanks flag are kept as
 * strings or ints, with an empty string or zero as the default. Lists of dish types, ingredients,
 * ready times and featured recipes are written as JSON text with Gson and parsed back into
 * ArrayLists, and a missing list comes back as an empty list.
 */
package com.belneza.recipeapp.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.belneza.recipeapp.Pojos.Dish_type;
import com.belneza.recipeapp.Pojos.FeaturedRecipes;
import com.belneza.recipeapp.Pojos.Ingredient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyPreferences {
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private Context mContext;
    public static final String PREFS_FILENAME = "RECIPE";
    /**
     * Only this app can open the file.
     */
    public static final int PREFS_MODE = Context.MODE_PRIVATE;
    public static final String PREFS_USER_ID = "userId";
    public static final String PREFS_ACCESS_TOKEN = "access_token";
    public static final String PREFS_DISH_LIST = "dish_list";
    public static final String PREFS_INGREDIENT_LIST = "ingredient_list";
    public static final String PREFS_READY_TIME = "ready_time_list";
    public static final String PREFS_FEATURED_RECIPE_LIST = "featured_recipe_list";
    public static final String PREFS_COUNT_SEARCH = "no_of_times";
    public static final String PREFS_NO_THANKS = "no_thanks";
    public static final String PREFS_LATER = "later";

    public MyPreferences(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(PREFS_FILENAME, PREFS_MODE);
        // One Editor is created here and shared by all save methods; changes put on it are only
        // staged until apply() or commit() writes them to the file.
        mEditor = mSharedPreferences.edit();
    }

    public void clearPrefs() {
        // clear() marks every key in the RECIPE file for removal, including the user id, access
        // token and all stored lists, once apply() runs.
        mEditor.clear();
        // apply() updates the in-memory values at once and writes to disk in the background, so it
        // returns before the write finishes.
        mEditor.apply();
    }

    public String getUserId() {
        return mSharedPreferences.getString(PREFS_USER_ID, "");
    }

    public void saveUserId(String userId) {
        mEditor.putString(PREFS_USER_ID, userId);
        mEditor.apply();
    }

    public String getAccessToken() {
        return mSharedPreferences.getString(PREFS_ACCESS_TOKEN, "");
    }

    public void saveAccessToken(String access_token) {
        mEditor.putString(PREFS_ACCESS_TOKEN, access_token);
        mEditor.apply();
    }

    public void storeDishList(List<Dish_type> dish_type) {
        Gson gson = new Gson();
        String jsonList = gson.toJson(dish_type);
        mEditor.putString(PREFS_DISH_LIST, jsonList);
        // commit() writes to disk on the calling thread and returns a success flag, while the
        // plain-value savers in this class use the asynchronous apply() instead.
        mEditor.commit();
    }

    public List<Dish_type> returnDishList() {
        List<Dish_type> lstFeeds;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full ArrayList<Dish_type> generic type at
        // runtime, so Gson builds Dish_type objects for each element.
        Type type = new TypeToken<ArrayList<Dish_type>>() {
        }.getType();
        String jsonString = mSharedPreferences.getString(PREFS_DISH_LIST, "");
        // When no list has been stored, the default here is the empty string, and Gson's fromJson
        // returns null for empty input; the next check handles that case.
        lstFeeds = gson.fromJson(jsonString, type);
        // Both a null result and an empty parsed list become a new ArrayList, so callers never
        // receive null and can add to the result.
        if (lstFeeds == null || lstFeeds.size() == 0) {
            lstFeeds = new ArrayList<>();
        }
        return lstFeeds;
    }

    public void storeIngredientList(List<Ingredient> ingredient_type) {
        Gson gson = new Gson();
        String jsonList = gson.toJson(ingredient_type);
        mEditor.putString(PREFS_INGREDIENT_LIST, jsonList);
        mEditor.commit();
    }

    public List<Ingredient> returnIngredientList() {
        List<Ingredient> lstFeeds;
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Ingredient>>() {
        }.getType();
        String jsonString = mSharedPreferences.getString(PREFS_INGREDIENT_LIST, "");
        lstFeeds = gson.fromJson(jsonString, type);
        if (lstFeeds == null || lstFeeds.size() == 0) {
            lstFeeds = new ArrayList<>();
        }
        return lstFeeds;
    }

    /**
     * A list of strings is stored as a JSON array; for example, a two-item list holding 15 and 30
     * becomes ["15","30"].
     */
    public void storeReadyTimeList(List<String> readyTime) {
        Gson gson = new Gson();
        String jsonList = gson.toJson(readyTime);
        mEditor.putString(PREFS_READY_TIME, jsonList);
        mEditor.commit();
    }

    public List<String> returnReadyTimeList() {
        List<String> lstFeeds;
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        String jsonString = mSharedPreferences.getString(PREFS_READY_TIME, "");
        lstFeeds = gson.fromJson(jsonString, type);
        if (lstFeeds == null || lstFeeds.size() == 0) {
            lstFeeds = new ArrayList<>();
        }
        return lstFeeds;
    }

    public void storeFeaturedRecipeList(List<FeaturedRecipes> recipes) {
        Gson gson = new Gson();
        String jsonList = gson.toJson(recipes);
        mEditor.putString(PREFS_FEATURED_RECIPE_LIST, jsonList);
        mEditor.commit();
    }

    public List<FeaturedRecipes> returnFeaturedRecipeList() {
        List<FeaturedRecipes> lstFeeds;
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<FeaturedRecipes>>() {
        }.getType();
        String jsonString = mSharedPreferences.getString(PREFS_FEATURED_RECIPE_LIST, "");
        lstFeeds = gson.fromJson(jsonString, type);
        if (lstFeeds == null || lstFeeds.size() == 0) {
            lstFeeds = new ArrayList<>();
        }
        return lstFeeds;
    }

    public int getPrefsCountSearch() {
        // Returns 0 until a count has been saved, and again after clearPrefs().
        return mSharedPreferences.getInt(PREFS_COUNT_SEARCH, 0);
    }

    public void savePrefsCountSearch(int count) {
        mEditor.putInt(PREFS_COUNT_SEARCH, count);
        mEditor.apply();
    }

    public String getPrefsNoThanks() {
        return mSharedPreferences.getString(PREFS_NO_THANKS, "");
    }

    public void savePrefsNoThanks(String value) {
        mEditor.putString(PREFS_NO_THANKS, value);
        mEditor.apply();
    }

    public void savePrefsLater(int count) {
        mEditor.putInt(PREFS_COUNT_SEARCH, count);
        mEditor.apply();
    }

}
