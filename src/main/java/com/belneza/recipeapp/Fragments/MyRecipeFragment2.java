/*
 * Shows favourite recipes read from the local database in a list, with no sign-in check, network
 * call or progress bar. onCreateView hides the list and message, loads synchronously through
 * performSearch, and wires row taps to open the recipe detail with request code 100. performSearch
 * replaces mRecipeList with the database's favourites and builds a new MyRecipeAdapter, or shows
 * an empty-list message. onActivityResult repeats the load when the detail returns result code 1.
 */
package com.belneza.recipeapp.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneza.recipeapp.Activities.RecipeDetailWithYoutubePlayer;
import com.belneza.recipeapp.Adapters.MyRecipeAdapter;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Pojos.FavoriteRecipeDetails;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class MyRecipeFragment2 extends Fragment {

    private View mRootView;
    private LayoutInflater mInflater;
    MyRecipeAdapter mAdapter;
    List<FavoriteRecipeDetails> mRecipeList = new ArrayList<>();
    ListView myrecipes_list;
    MyPreferences mPrefs;
    private ConnectionDetector cd;
    /**
     * This instance's message view, handed to its adapter, which shows the no-favourites message
     * in it when the last row is removed.
     */
    public TextView tv_message;
    RelativeLayout black_overlay;
    DBHandler db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPrefs = new MyPreferences(getActivity());
        cd = new ConnectionDetector(getActivity());
        db = new DBHandler(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        mRootView = mInflater.inflate(R.layout.fragment_myrecipes, container, false);
        myrecipes_list = (ListView) mRootView.findViewById(R.id.myrecipes_list);
        tv_message = (TextView) mRootView.findViewById(R.id.tv_message);
        black_overlay = (RelativeLayout) mRootView.findViewById(R.id.black_overlay);

            // Both views start hidden; performSearch runs before the view is returned and shows
            // the list or the message depending on what it finds.
            tv_message.setVisibility(View.GONE);
            myrecipes_list.setVisibility(View.GONE);
            performSearch();

        myrecipes_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), RecipeDetailWithYoutubePlayer.class);
                // Row positions index mRecipeList, the list last loaded by performSearch.
                i.putExtra("recipe_id", mRecipeList.get(position).getRecipeId());
                i.putExtra("is_fav", "1");
                startActivityForResult(i, 100);
                getActivity().overridePendingTransition(0,0);
            }
        });

        return mRootView;
    }


    public void performSearch(){

            mRecipeList.clear();
            // The database read runs on the calling thread, so the list or message is set before
            // onCreateView or onActivityResult returns.
            mRecipeList = db.getFavouriteRecipeDetails();

            // Three stored favourites give a three-row adapter with the message hidden; none gives
            // "No Favourite Recipe Found" and leaves the list's visibility as it was.
            if (mRecipeList.size() != 0) {
                tv_message.setVisibility(View.GONE);
                mAdapter = new MyRecipeAdapter(getActivity(), mRecipeList, tv_message);
                myrecipes_list.setAdapter(mAdapter);
                myrecipes_list.setVisibility(View.VISIBLE);
            } else if (mRecipeList.size() == 0) {
                tv_message.setText("No Favourite Recipe Found");
                tv_message.setVisibility(View.VISIBLE);
            }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Other detail result codes leave the list as it is; any request code other than 100 hides
        // the overlay, reloads only on RESULT_OK, and otherwise shows a sign-in prompt.
        if (requestCode == 100){
            if (resultCode == 1){
                tv_message.setVisibility(View.GONE);
                myrecipes_list.setVisibility(View.GONE);
                performSearch();
            }
        }else {
            black_overlay.setVisibility(View.GONE);
            if (resultCode == Activity.RESULT_OK) {
                tv_message.setVisibility(View.GONE);
                myrecipes_list.setVisibility(View.VISIBLE);
                performSearch();
            }else{
                tv_message.setText("Sign In First For Recipes");
                tv_message.setVisibility(View.VISIBLE);
            }
        }
    }
}
