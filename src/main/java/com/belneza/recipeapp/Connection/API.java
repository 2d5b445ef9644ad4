package com.belneza.recipeapp.Connection;

import com.belneza.recipeapp.Pojos.PojoGetRecipeDetails;
import com.belneza.recipeapp.Pojos.PojoMakeFavourite;
import com.belneza.recipeapp.Pojos.PojoMyRecipes;
import com.belneza.recipeapp.Pojos.PojoRemoveFavourite;
import com.belneza.recipeapp.Pojos.PojoSearchRecipes;
import com.belneza.recipeapp.Pojos.Pojofbsignup;
import com.belneza.recipeapp.Pojos.Pojogetalltypes;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit REST client interface to be implemented per API
 */

public interface API {

    ///get all types
    @POST("/get_all_types.php")
    void getData(
            Callback<Pojogetalltypes> cb
    );

    ///get recipes
    @POST("/search_recipe.php")
    void getRecipes(
            @Query("recipe_type_id") String recipe_type_id,
            @Query("ingredient_type_id") String ingredient_type_id,
            @Query("ready_time") String ready_time,
            @Query("user_id") String user_id,
            @Query("limit") int limit,
            @Query("page") int page,
            Callback<PojoSearchRecipes> cb
    );

    ///get user id
    @POST("/fb_signup.php")
    void getUserId(
            @Query("email") String email,
            @Query("fbid") String fbid,
            @Query("googleid") String googleid,
            Callback<Pojofbsignup> cb
    );

    ///get recipe details
    @POST("/get_recipe_details.php")
    void getRecipeDetails(
            @Query("recipe_id") String recipe_id,
            @Query("user_id") String user_id,
            Callback<PojoGetRecipeDetails> cb
    );

    ///search recipe keywords
    @POST("/get_recipe_by_keyword.php")
    void search_recipes(
            @Query("keyword") String keyword,
            @Query("user_id") String user_id,
            @Query("limit") int limit,
            @Query("page") int page,
            Callback<PojoSearchRecipes> cb
    );

    ///make favourite
    @POST("/make_favorite.php")
    void makeFavourite(
            @Query("recipe_id") String recipe_id,
            @Query("user_id") String user_id,
            Callback<PojoMakeFavourite> cb
    );

    ///favourite_recipes
    @POST("/favorites.php")
    void myRecipes(
            @Query("access_token") String access_token,
            Callback<PojoMyRecipes> cb
    );

    ///remove favourite
    @POST("/remove_favorite.php")
    void removeRecipe(
            @Query("recipe_id") String recipe_id,
            @Query("user_id") String user_id,
            Callback<PojoRemoveFavourite> cb
    );
}
