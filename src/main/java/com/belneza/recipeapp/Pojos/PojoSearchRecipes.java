package com.belneza.recipeapp.Pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of search_recipe.php and get_recipe_by_keyword.php: one page of recipes. total_records
 * counts all matches, not just this page.
 */
public class PojoSearchRecipes {

    private String success;
    private String total_records;
    private List<Datum> data = new ArrayList<Datum>();

    public String getTotal_records() {
        return total_records;
    }

    public List<Datum> getData() {
        return data;
    }
}
