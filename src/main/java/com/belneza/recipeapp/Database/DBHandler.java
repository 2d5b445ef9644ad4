/*
 * Keeps two SQLite tables in the database named Ingredients. GroceryList holds one row per
 * ingredient, with its recipe id, recipe title and aisle. FavouriteRecipeList holds one row per
 * saved recipe, with its fields as text and its ingredient list as a Gson JSON string. Each public
 * method opens the database, runs one insert, delete or query, and closes it again, so calls need
 * no set order. The read methods take columns by index, so they depend on the column order written
 * in onCreate.
 */
package com.belneza.recipeapp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belneza.recipeapp.Pojos.FavoriteRecipeDetails;
import com.belneza.recipeapp.Pojos.RecipeDetailIngredients;
import com.belneza.recipeapp.Pojos.RecipeDetailsData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper {

    /**
     * The string values, not the constant names, are the column names on disk. Changing one
     * without raising DATABASE_VERSION leaves existing databases with the old column, and inserts
     * and queries naming the new one fail.
     */
    private static final String KEY_RECIPE_ID = "id";
    private static final String KEY_RECIPE_TITLE = "title";
    private static final String KEY_INGREDIENT_TITLE = "ingredient_title";
    private static final String KEY_AISLE_TITLE = "aisle_title";
    private static final String TABLE_NAME = "GroceryList";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which drops all
     * stored data.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Ingredients";
    private static final String RECIPE_ID = "RecipeId";
    private static final String RECIPE_TITLE = "RecipeTilte";
    private static final String RECIPE_IMAGE = "RecipeImageUrl";
    private static final String PREP_TIME = "PrepTime";
    private static final String COOK_TIME = "CookTime";
    private static final String DIFFICULTY_LEVEL = "DifficultyLevel";
    private static final String SERVES = "Serves";
    private static final String SPICY = "Spicy";
    private static final String VIDEO_URL = "VideoUrl";
    private static final String METHOD = "Method";
    private static final String INGREDIENT_TITLE = "IngredientTitle";
    private static final String RECIPE_TABLE = "FavouriteRecipeList";
    private static final String INGREDIENTS = "Ingredients";
    private static final String FAVOURITE = "Favourite";
    private static final String RECIPE_TYPE = "RecipeType";
    private static final String RECIPE_TYPE_IMAGE = "RecipeTypeImage";
    private static final String VIEWS = "Views";
    private static final String ID = "Id";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE clause with ON CONFLICT REPLACE means inserting an ingredient already listed
        // under the same aisle replaces the earlier row, recipe id and title included. SQLite
        // treats NULLs as distinct in UNIQUE, so rows with a null title or aisle never conflict.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                KEY_RECIPE_ID + " INTEGER ," +
                KEY_RECIPE_TITLE + " TEXT," +
                KEY_INGREDIENT_TITLE + " TEXT," +
                KEY_AISLE_TITLE + " TEXT, " +
                " UNIQUE(" + KEY_INGREDIENT_TITLE + "," + KEY_AISLE_TITLE + ") ON CONFLICT REPLACE " + ")";

        // Column order here fixes cursor indexes for SELECT *: RecipeId is 0, Views 13,
        // Ingredients 14, Favourite 15 and Id 16. UNIQUE on RecipeId with REPLACE deletes the old
        // row on a repeat save and inserts a new one, which takes a new Id.
        String CREATE_FAV_TABLE = " CREATE TABLE " + RECIPE_TABLE + "("
                + RECIPE_ID + " TEXT, "
                + RECIPE_TITLE + " TEXT, "
                + RECIPE_IMAGE + " TEXT, "
                + PREP_TIME + " TEXT, "
                + COOK_TIME + " TEXT, "
                + DIFFICULTY_LEVEL + " TEXT, "
                + SERVES + " TEXT, "
                + SPICY + " TEXT, "
                + VIDEO_URL + " TEXT, "
                + METHOD + " TEXT, "
                + INGREDIENT_TITLE + " TEXT, "
                + RECIPE_TYPE + " TEXT, "
                + RECIPE_TYPE_IMAGE + " TEXT, "
                + VIEWS + " TEXT, "
                + INGREDIENTS + " TEXT, "
                + FAVOURITE + " TEXT, "
                + ID + " INTEGER" + " PRIMARY KEY AUTOINCREMENT, " +
                " UNIQUE(" + RECIPE_ID + ") ON CONFLICT REPLACE " + ")";

        Log.e("Query : ", CREATE_TABLE);
        db.execSQL(CREATE_TABLE);
        Log.e("Query1 : ", CREATE_FAV_TABLE);
        db.execSQL(CREATE_FAV_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Both tables are dropped, so every saved recipe and grocery item is lost when the version
        // rises.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RECIPE_TABLE);
        // Create tables again
        onCreate(db);
    }

    // Adding new ingredient
    public void addIngredient(RecipeDetailsData result, int index) {
        // index must lie in 0 to size - 1 of result.getIngredients(), or get throws
        // IndexOutOfBoundsException before anything is inserted.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The column has INTEGER affinity, so numeric text such as "42" is stored as the integer
        // 42, while non-numeric text stays text.
        values.put(KEY_RECIPE_ID, result.getRecipeId());
        values.put(KEY_RECIPE_TITLE, result.getTitle());
        values.put(KEY_INGREDIENT_TITLE, result.getIngredients().get(index).getTitle());
        values.put(KEY_AISLE_TITLE, result.getIngredients().get(index).getAisleTitle());

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * IngredientTitle is always written as "" and Favourite as "1", whatever the source object
     * holds.
     */
    public void addRecipe(FavoriteRecipeDetails result) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(RECIPE_ID, result.getRecipeId());
        values.put(RECIPE_TITLE, result.getTitle());
        values.put(RECIPE_IMAGE, result.getRecipeImage());
        values.put(PREP_TIME, result.getPrepTime());
        values.put(COOK_TIME, result.getCookTime());
        values.put(DIFFICULTY_LEVEL, result.getDificultyLevel());
        values.put(SERVES, result.getServes());
        values.put(SPICY, result.getSpicy());
        values.put(VIDEO_URL, result.getVideoUrl());
        values.put(METHOD, result.getMethod());
        values.put(INGREDIENT_TITLE, "");
        values.put(RECIPE_TYPE, result.getRecipeType());
        values.put(RECIPE_TYPE_IMAGE, result.getRecipeTypeImage());
        values.put(VIEWS, result.getViews());
        values.put(FAVOURITE, "1");

        String ingredients_list;
        Gson gson = new Gson();
        // convert java object to JSON format
        ingredients_list = gson.toJson(result.getIngredients()); //java object to JSON string

        values.put(INGREDIENTS, ingredients_list);

        // A RecipeId already in the table replaces that row through the UNIQUE clause rather than
        // adding a second one.
        db.insert(RECIPE_TABLE, null, values);
        db.close();
    }

    /**
     * Writes the same columns in the same way as the FavoriteRecipeDetails overload, so a recipe
     * saved through either type reads back the same.
     */
    public void addRecipe(RecipeDetailsData result) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(RECIPE_ID, result.getRecipeId());
        values.put(RECIPE_TITLE, result.getTitle());
        values.put(RECIPE_IMAGE, result.getRecipeImage());
        values.put(PREP_TIME, result.getPrepTime());
        values.put(COOK_TIME, result.getCookTime());
        values.put(DIFFICULTY_LEVEL, result.getDificultyLevel());
        values.put(SERVES, result.getServes());
        values.put(SPICY, result.getSpicy());
        values.put(VIDEO_URL, result.getVideoUrl());
        values.put(METHOD, result.getMethod());
        values.put(INGREDIENT_TITLE, "");
        values.put(RECIPE_TYPE, result.getRecipeType());
        values.put(RECIPE_TYPE_IMAGE, result.getRecipeTypeImage());
        values.put(VIEWS, result.getViews());
        values.put(FAVOURITE, "1");

        String ingredients_list;
        Gson gson = new Gson();
        // convert java object to JSON format
        ingredients_list = gson.toJson(result.getIngredients()); //java object to JSON string

        values.put(INGREDIENTS, ingredients_list);

        db.insert(RECIPE_TABLE, null, values);
        db.close();
    }

    //Deleting single recipe
    public void removeRecipe(String recipe_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter. If no row matches, nothing is deleted and no error is
        // raised.
        db.delete(RECIPE_TABLE, RECIPE_ID + "=?", new String[]{recipe_id});
        db.close();
    }

    //Getting all favourite recipes
    public List<RecipeDetailsData> getAllRecipes() {
        // The query has no ORDER BY, so it defines no row order. An empty table gives an empty
        // list, not null.
        List<RecipeDetailsData> recipeList = new ArrayList<RecipeDetailsData>();
        String selectQuery = "SELECT  * FROM " + RECIPE_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                RecipeDetailsData recipe = new RecipeDetailsData();
                recipe.setRecipeId(cursor.getString(0));
                recipe.setTitle(cursor.getString(1));
                recipe.setRecipeImage(cursor.getString(2));
                recipe.setPrepTime(cursor.getString(3));
                recipe.setCookTime(cursor.getString(4));
                recipe.setDificultyLevel(cursor.getString(5));
                recipe.setServes(cursor.getString(6));
                recipe.setSpicy(cursor.getString(7));
                recipe.setVideoUrl(cursor.getString(8));
                recipe.setMethod(cursor.getString(9));
                recipe.setIngredientTitle(cursor.getString(10));
                recipe.setRecipeType(cursor.getString(11));
                recipe.setRecipeTypeImage(cursor.getString(12));
                recipe.setViews(cursor.getString(13));
                // Index 15 is Favourite. Index 14 holds the ingredient JSON and is parsed next.
                recipe.setIs_favorite(cursor.getString(15));

                List<RecipeDetailIngredients> mRecipeDetailIngredients;

                Gson gson = new Gson();

                // The TypeToken keeps the generic element type, so Gson builds
                // RecipeDetailIngredients objects rather than generic maps.
                mRecipeDetailIngredients = gson.fromJson(cursor.getString(14), new TypeToken<ArrayList<RecipeDetailIngredients>>() {
                }.getType());

                recipe.setIngredients(mRecipeDetailIngredients);

                recipeList.add(recipe);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return recipeList;
    }

    /**
     * Never returns null: with no matching row it returns a new RecipeDetailsData whose fields are
     * all unset, so callers must check a field such as the recipe id.
     */
    public RecipeDetailsData getRecipeDetail( String recipeid) {
        String selectQuery = "SELECT  * FROM " + RECIPE_TABLE +" where RecipeId = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null id into the text "null", which matches only a row whose
        // RecipeId is that literal text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(recipeid)});
        RecipeDetailsData recipe = new RecipeDetailsData();
        if (cursor.moveToFirst()) {
            recipe.setRecipeId(cursor.getString(0));
            recipe.setTitle(cursor.getString(1));
            recipe.setRecipeImage(cursor.getString(2));
            recipe.setPrepTime(cursor.getString(3));
            recipe.setCookTime(cursor.getString(4));
            recipe.setDificultyLevel(cursor.getString(5));
            recipe.setServes(cursor.getString(6));
            recipe.setSpicy(cursor.getString(7));
            recipe.setVideoUrl(cursor.getString(8));
            recipe.setMethod(cursor.getString(9));
            recipe.setIngredientTitle(cursor.getString(10));
            recipe.setRecipeType(cursor.getString(11));
            recipe.setRecipeTypeImage(cursor.getString(12));
            recipe.setViews(cursor.getString(13));
            recipe.setIs_favorite(cursor.getString(15));
            List<RecipeDetailIngredients> mRecipeDetailIngredients;
            Gson gson = new Gson();
            mRecipeDetailIngredients = gson.fromJson(cursor.getString(14), new TypeToken<ArrayList<RecipeDetailIngredients>>() { }.getType());
            recipe.setIngredients(mRecipeDetailIngredients);
        }

        cursor.close();
        db.close();
        return recipe;
    }


    //Getting all favourite recipes
    public List<FavoriteRecipeDetails> getFavouriteRecipeDetails() {
        // A lighter read than getAllRecipes: it skips IngredientTitle, Views, Ingredients and
        // Favourite, so those fields stay unset on each result.
        List<FavoriteRecipeDetails> recipeList = new ArrayList<FavoriteRecipeDetails>();
        String selectQuery = "SELECT  * FROM " + RECIPE_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                FavoriteRecipeDetails recipe = new FavoriteRecipeDetails();
                recipe.setRecipeId(cursor.getString(0));
                recipe.setTitle(cursor.getString(1));
                recipe.setRecipeImage(cursor.getString(2));
                recipe.setPrepTime(cursor.getString(3));
                recipe.setCookTime(cursor.getString(4));
                recipe.setDificultyLevel(cursor.getString(5));
                recipe.setServes(cursor.getString(6));
                recipe.setSpicy(cursor.getString(7));
                recipe.setVideoUrl(cursor.getString(8));
                recipe.setMethod(cursor.getString(9));
                recipe.setRecipeType(cursor.getString(11));
                recipe.setRecipeTypeImage(cursor.getString(12));
                recipeList.add(recipe);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return recipeList;
    }

    //checking selected recipe is in db or not
    public Boolean checkRecipe(String recipeId) {
        // Because RecipeId is UNIQUE, the count is 0 or 1, and the result is true only for 1.
        String selectQuery = "SELECT  * FROM " + RECIPE_TABLE + " where RecipeId = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(recipeId)});
        cursor.moveToFirst();

        Boolean flag;
        // getCount does not depend on the earlier moveToFirst, so an empty result gives false.
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            flag = true;
        } else {
            cursor.close();
            db.close();
            flag = false;
        }
        return flag;
    }
}
