package com.belneza.recipeapp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belneza.recipeapp.Adapters.SearchResultAdapter;
import com.belneza.recipeapp.Connection.Rest_Client;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Pojos.Datum;
import com.belneza.recipeapp.Pojos.PojoSearchRecipes;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Recipes whose titles hold the keyword typed in MainActivity's header, ten per page. The next
 * page loads when the last row is shown while fewer than total_records rows are listed.
 */
public class SearchRecipeActivity extends Activity {

    /**
     * One favourite flag per row, read from the local table. SearchResultAdapter reads it by
     * position, so it is rebuilt whenever rows are added.
     */
    public static boolean[] fav = new boolean[0];
    ListView results_list;
    TextView tv_message;
    ProgressBar pbar;
    SearchResultAdapter mAdapter;
    List<Datum> mDatums = new ArrayList<>();
    MyPreferences prefs;
    ConnectionDetector cd;
    DBHandler db;
    private String search_key;
    private int page = 1;
    private int totalRecords;
    private boolean loading;
    /**
     * Set when a page could not load, so the end of the list does not retry on every scroll
     * callback. A new drag clears it.
     */
    private boolean stopPaging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recipe);
        Bundle b = getIntent().getExtras();
        search_key = b.getString("search_key");
        prefs = new MyPreferences(this);
        cd = new ConnectionDetector(this);
        db = new DBHandler(this);

        results_list = (ListView) findViewById(R.id.results_list);
        tv_message = (TextView) findViewById(R.id.tv_message);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        tv_message.setVisibility(View.GONE);

        // The array must exist before the adapter draws its first row.
        fav = new boolean[0];
        mAdapter = new SearchResultAdapter(this, mDatums);
        results_list.setAdapter(mAdapter);

        results_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(SearchRecipeActivity.this, RecipeDetailWithYoutubePlayer.class);
                i.putExtra("recipe_id", mDatums.get(position).getRecipeId());
                i.putExtra("is_fav", fav[position] ? "1" : "0");
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });

        results_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    stopPaging = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && mDatums.size() < totalRecords && !loading && !stopPaging) {
                    performSearch();
                }
            }
        });

        performSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail screen may have added or removed the favourite.
        readFav();
    }

    /**
     * Loads the next page and appends it. Offline or on failure the rows already shown stay.
     */
    public void performSearch() {
        if (cd.isConnectingToInternet()) {
            loading = true;
            pbar.setVisibility(View.VISIBLE);
            Rest_Client.get().search_recipes(search_key, prefs.getUserId(), 10, page,
                    new Callback<PojoSearchRecipes>() {
                        @Override
                        public void success(PojoSearchRecipes pojoSearchRecipes, Response response) {
                            try {
                                totalRecords = Integer.parseInt(pojoSearchRecipes.getTotal_records());
                                mDatums.addAll(pojoSearchRecipes.getData());
                                page++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loading = false;
                            pbar.setVisibility(View.GONE);
                            readFav();
                            if (mDatums.size() == 0) {
                                tv_message.setText("No Recipe Found");
                                tv_message.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            loading = false;
                            stopPaging = true;
                            pbar.setVisibility(View.GONE);
                            cd.showRetrofitErrorToast();
                        }
                    });
        } else {
            stopPaging = true;
            cd.showNoInternetDialog();
        }
    }

    /**
     * Rebuilds fav from the local favourites table, one flag per listed row, and redraws.
     */
    private void readFav() {
        boolean[] flags = new boolean[mDatums.size()];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = db.checkRecipe(mDatums.get(i).getRecipeId());
        }
        fav = flags;
        mAdapter.notifyDataSetChanged();
    }
}
