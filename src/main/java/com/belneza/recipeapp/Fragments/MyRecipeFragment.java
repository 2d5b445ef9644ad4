/*
 * Shows the signed-in user's favourite recipes, fetched from a REST service, in a list, and sends
 * a user with no stored user id to the login screen first. onCreateView inflates the layout and
 * then does one of two things: it starts performSearch behind a progress bar, or it launches Login
 * with request code 1. It also wires row taps to open the recipe detail with request code 100.
 * performSearch sends the access token asynchronously; its callback swaps mRecipeList for the
 * returned data and builds a new MyRecipeAdapter, or shows an empty-list message. onActivityResult
 * reloads after the detail returns 1 or a login returns RESULT_OK, and otherwise leaves a sign-in
 * prompt that reopens Login when tapped.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belneza.recipeapp.Activities.Login;
import com.belneza.recipeapp.Activities.RecipeDetailWithYoutubePlayer;
import com.belneza.recipeapp.Adapters.MyRecipeAdapter;
import com.belneza.recipeapp.Connection.Rest_Client;
import com.belneza.recipeapp.Pojos.FavoriteRecipeDetails;
import com.belneza.recipeapp.Pojos.PojoMyRecipes;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyRecipeFragment extends Fragment {

    private View mRootView;
    private LayoutInflater mInflater;
    MyRecipeAdapter mAdapter;
    /**
     * The click listener indexes this list by row position; performSearch points it at each
     * response's data, so taps resolve against the latest load.
     */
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
    ProgressBar pbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPrefs = new MyPreferences(getActivity());
        cd = new ConnectionDetector(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        mRootView = mInflater.inflate(R.layout.fragment_myrecipes, container, false);

        myrecipes_list = (ListView) mRootView.findViewById(R.id.myrecipes_list);
        tv_message = (TextView) mRootView.findViewById(R.id.tv_message);
        black_overlay = (RelativeLayout) mRootView.findViewById(R.id.black_overlay);
        pbar = (ProgressBar) mRootView.findViewById(R.id.pbar);

        // An empty stored user id counts as signed out: the overlay covers the screen and Login
        // opens with request code 1, whose result falls into the non-100 branch of
        // onActivityResult.
        if(!mPrefs.getUserId().equals("")) {
            tv_message.setVisibility(View.GONE);
            myrecipes_list.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
            performSearch();
        }else{
            black_overlay.setVisibility(View.VISIBLE);
            Intent i = new Intent(getActivity(),Login.class);
            startActivityForResult(i,1);
            getActivity().overridePendingTransition(0,0);
            myrecipes_list.setVisibility(View.GONE);
        }

        myrecipes_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), RecipeDetailWithYoutubePlayer.class);
                // Opens the tapped row's recipe with request code 100, passing is_fav as the
                // string "1"; a result code of 1 from it triggers a reload.
                i.putExtra("recipe_id", mRecipeList.get(position).getRecipeId());
                i.putExtra("is_fav", "1");
                startActivityForResult(i, 100);
                getActivity().overridePendingTransition(0,0);
            }
        });

        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact prompt set after a declined login reopens Login, so taps while
                // the empty-list message shows do nothing.
                if(tv_message.getText().equals("Sign In First For Recipes")){
                    black_overlay.setVisibility(View.VISIBLE);
                    Intent i = new Intent(getActivity(),Login.class);
                    startActivityForResult(i,1);
                    getActivity().overridePendingTransition(0,0);
                    myrecipes_list.setVisibility(View.GONE);
                }
            }
        });

        return mRootView;
    }


    public void performSearch(){

        // Offline, no request is sent; the progress bar is hidden and a no-internet dialog is
        // shown instead.
        if (cd.isConnectingToInternet()){
            // The call is asynchronous, so this method returns before the list or message change.
            Rest_Client.get().myRecipes(mPrefs.getAccessToken(),new Callback<PojoMyRecipes>() {
                @Override
                public void success(PojoMyRecipes pojoMyRecipes, Response response) {
                    try {
                        // The response may arrive after the fragment has left its activity;
                        // getActivity() is then null and the view update is skipped, though the
                        // progress bar below is still hidden.
                        if(getActivity() != null) {
                            // Empties the list object the field currently holds, then the field is
                            // pointed at the response's list.
                            mRecipeList.clear();
                            mRecipeList = pojoMyRecipes.getData();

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
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    pbar.setVisibility(View.GONE);


                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the list keeps whatever visibility it had; a toast and the hidden
                    // progress bar are the only signs the load ended.
                    cd.showRetrofitErrorToast();
                    pbar.setVisibility(View.GONE);
                }
            });
        }else{
            pbar.setVisibility(View.GONE);
            // The detail's result hides the list before this reload, so it is shown again.
            myrecipes_list.setVisibility(View.VISIBLE);
            cd.showNoInternetDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Detail results other than 1 cause no reload, and every request code other than 100 is
        // handled as the login's result.
        if (requestCode == 100){
            if (resultCode == 1){
                tv_message.setVisibility(View.GONE);
                myrecipes_list.setVisibility(View.GONE);
                pbar.setVisibility(View.VISIBLE);
                performSearch();
            }
        }else {
            black_overlay.setVisibility(View.GONE);
            // A successful login shows the list and progress bar and loads; otherwise the prompt
            // text checked by the message's click listener is set.
            if (resultCode == Activity.RESULT_OK) {
                tv_message.setVisibility(View.GONE);
                myrecipes_list.setVisibility(View.VISIBLE);
                pbar.setVisibility(View.VISIBLE);
                performSearch();
            }else{
                tv_message.setText("Sign In First For Recipes");
                tv_message.setVisibility(View.VISIBLE);
            }
        }
    }
}
