/*
 * Shows one recipe's details with its video in an embedded YouTube player. The user can switch
 * between an ingredient checklist and the method steps, and can save favourites and grocery items
 * into the local database. onCreate reads the recipe id from the intent and calls performSearch,
 * which loads the details from the REST service or, when offline, from the database. Either way it
 * builds the checklist rows and calls setData, which fills the views and starts player
 * initialisation; onInitializationSuccess then cues the video. Static flags such as
 * isRecipeDetailActivity and checkheart carry state between callbacks and out to the caller
 * through the result set in onBackPressed.
 */
package com.belneza.recipeapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneza.recipeapp.Adapters.RecipeDetailIngredientAdapter;
import com.belneza.recipeapp.Connection.Rest_Client;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Extras.RecipeParent;
import com.belneza.recipeapp.Pojos.PojoGetRecipeDetails;
import com.belneza.recipeapp.Pojos.PojoMakeFavourite;
import com.belneza.recipeapp.Pojos.PojoRemoveFavourite;
import com.belneza.recipeapp.Pojos.RecipeDetailIngredients;
import com.belneza.recipeapp.Pojos.RecipeDetailsData;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;
import com.belneza.recipeapp.Utilities.Config;
import com.belneza.recipeapp.Utilities.FullyInflatedListView;
import com.belneza.recipeapp.Utilities.VideoUtility;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own player initialisation listener, so setData passes this to the player
 * view and the two initialisation callbacks below receive the outcome.
 */
public class RecipeDetailWithYoutubePlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    /**
     * Public and static, so it is readable from other classes; nothing in this class reads it.
     */
    public static final int USER_MOBILE = 0;
    /**
     * Holds the player handed over in onInitializationSuccess. It is null before that, so
     * onConfigurationChanged checks it before use.
     */
    YouTubePlayer youTubePlayer;
    ConnectionDetector cd;
    YouTubePlayerView ytb_video;
    FullyInflatedListView lv_ingredients;
    ImageView iv_spicy,iv_favourite,iv_share;
    Bitmap thumbAsBitmap = null;
    BitmapDrawable thumbAsDrawable = null;
    RelativeLayout layout2,layout4,video_holder,black_overlay;
    TextView tv_recipe_title,tv_views,tv_prep,tv_cook,tv_difficulty;
    TextView tv_serves,tv_recipe_name,tv_steps,tv_add_to_grocery;
    /**
     * is_fav holds "0" or "1". The favourite click handler changes nothing for any other value. It
     * starts from the intent extra and is overwritten from the database once the details arrive.
     */
    private String recipeid,is_fav;
    RadioButton rb_ingredients,rb_method;
    /**
     * Static, so this view and the select-all flag below are shared by every instance of this
     * activity and are reachable from other classes.
     */
    public static ImageView iv_selectall;
    ProgressDialog progress;
    private RecipeDetailsData mRecipeDetailsData;
    /**
     * Holds every ingredient, including those with an empty title. recipeParents holds only the
     * non-empty ones, so the two lists can differ in length and position.
     */
    private List<RecipeDetailIngredients> mRecipeDetailIngredients = new ArrayList<RecipeDetailIngredients>();
    RecipeDetailIngredientAdapter ingredientAdapter;
    Display display;
    VideoUtility utils;
    OrientationEventListener myOrientationEventListener;
    /**
     * Set true in onCreate and onResume and false in onPause. The network callbacks read it to
     * decide whether they may touch the screen.
     */
    public static boolean isRecipeDetailActivity;
    /**
     * Reset to zero on each onCreate; nothing in this class reads it afterwards.
     */
    public static int pausedDuration;
    /**
     * One checklist row per ingredient with a non-empty title. Its icon, box_tick or box_empty, is
     * the only record of whether a row is ticked.
     */
    ArrayList<RecipeParent> recipeParents = new ArrayList<RecipeParent>();
    public int height,width;
    DisplayMetrics dm,displayMetrics;
    DBHandler db;
    public static boolean is_selectall_clicked;
    MyPreferences prefs;
    String videoID;
    /**
     * Set when the details arrived while the activity was paused, so onResume knows to fetch them
     * again.
     */
    boolean detailsMissed;
    /**
     * Flipped on every favourite add or remove, so it is true after an odd number of changes.
     * onBackPressed turns it into the result code; checkHeart can also force it true.
     */
    public static boolean checkheart;
    /**
     * Built in onCreate from the package name. The share handler sends it as the message body.
     */
    public static String SHARE_LINK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail_with_youtube_player);
        // Static fields outlive the activity, so each new screen resets them here before anything
        // reads them.
        pausedDuration = 0;
        SHARE_LINK = "https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName();
        cd = new ConnectionDetector(RecipeDetailWithYoutubePlayer.this);
        isRecipeDetailActivity = true;
        checkheart = false;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        displayMetrics = getResources().getDisplayMetrics();
        Bundle bundle = getIntent().getExtras();
        // Both extras must be present, and getExtras must not be null. A missing is_fav would make
        // the favourite handler fail on equals until the details load and replace it.
        recipeid = bundle.getString("recipe_id");
        is_fav = bundle.getString("is_fav");
        prefs = new MyPreferences(RecipeDetailWithYoutubePlayer.this);
        dm = new DisplayMetrics();
        is_selectall_clicked = false;
        progress = new ProgressDialog(RecipeDetailWithYoutubePlayer.this);
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        initialise();
        cd = new ConnectionDetector(RecipeDetailWithYoutubePlayer.this);
        db = new DBHandler(RecipeDetailWithYoutubePlayer.this);
        // The dialog is shown before the fetch starts. Every branch of performSearch dismisses it,
        // whether the load succeeds, fails or happens offline.
        progress.show();
        progress.setMessage("Retrieving Data");
        progress.setCanceledOnTouchOutside(false);
        // Every sixth opening of a recipe shows the rating prompt, until a "disable" value is
        // saved by the prompt's rate or no-thanks buttons. For example, a stored count of 5
        // becomes 6, which is not below 6, so the count is reset to 0 and openAlert runs.
        if(!prefs.getPrefsNoThanks().equals("disable")){
            int count = prefs.getPrefsCountSearch();
            count += 1;
            if(count < 6){
                prefs.savePrefsCountSearch(count);
            }else{
                prefs.savePrefsCountSearch(0);
                openAlert();
            }
        }

        // The list stays hidden until performSearch has rows to show. It is made visible only in
        // the branches that load details.
        lv_ingredients.setVisibility(View.GONE);
        performSearch(recipeid);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            // Until the details are loaded there is no recipe to share.
            if(mRecipeDetailsData == null){
                return;
            }
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The subject names the recipe's title, which is why the handler needs loaded details.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Checkout this recipe for "+mRecipeDetailsData.getTitle()+" i found on Indian Curry Recipes"+"\u2002");
            sharingIntent.putExtra(Intent.EXTRA_TEXT,SHARE_LINK);
            startActivity(sharingIntent);
            }
        });
        rb_ingredients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling to the top before the pane is swapped back means the checklist reopens
                // at its first row.
                lv_ingredients.smoothScrollToPosition(0);
                ingredientsmethod();
            }
        });

        rb_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                methodfunction();
            }
        });
        iv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all flips one shared state and applies it to every row. It does not look
                // at rows ticked one by one. Until the details are loaded there are no rows.
                if(ingredientAdapter == null){
                    return;
                }
                // is_selectall_clicked is always a boolean here, so the else-if branch is reached
                // exactly when the flag is true.
                if(!is_selectall_clicked){
                    is_selectall_clicked = true;
                    iv_selectall.setImageResource(R.drawable.box_tick);
                    for(RecipeParent parent:recipeParents){
                        parent.setmIcon(R.drawable.box_tick);
                    }
                }else if(is_selectall_clicked){
                    is_selectall_clicked = false;
                    iv_selectall.setImageResource(R.drawable.box_empty);
                    for(RecipeParent parent:recipeParents){
                        parent.setmIcon(R.drawable.box_empty);
                    }
                }
                // Row icons live in recipeParents, which the adapter was built from. The list
                // redraws only after this notify.
                ingredientAdapter.notifyDataSetChanged();
            }
        });
        iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRecipeDetailsData == null){
                    return;
                }
                // This handler writes only to the local database; it does not call the server
                // methods makefavourite or removeFavouriteRecipe. Only adding shows a toast.
                if(is_fav.equals("0")){
                    is_fav = "1";
                    iv_favourite.setImageResource(R.drawable.heart_red_white);
                    Toast.makeText(RecipeDetailWithYoutubePlayer.this, "Added To My Recipes", Toast.LENGTH_SHORT).show();
                    db.addRecipe(mRecipeDetailsData);
                    // Each branch flips checkheart, so one add followed by one remove brings it
                    // back to its starting value.
                    if(checkheart){
                        checkheart = false;
                    }else if(!checkheart){
                        checkheart = true;
                    }
                }else if(is_fav.equals("1")){
                    is_fav = "0";
                    iv_favourite.setImageResource(R.drawable.heart_orange);
                    db.removeRecipe(mRecipeDetailsData.getRecipeId());
                    if(checkheart){
                        checkheart = false;
                    }else if(!checkheart){
                        checkheart = true;
                    }
                }
            }
        });
        tv_add_to_grocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ingredientAdapter == null){
                    return;
                }
                boolean flag = false;
                // Only rows showing the tick icon are added. Afterwards every row is unticked,
                // whether or not anything was added. Row i shows ingredient j: j also counts the
                // ingredients with an empty title, which have no row.
                for(int i=0,j=0;i<recipeParents.size();i++,j++){
                    // This skips empty-title ingredients to keep j in step with row i. Example:
                    // titles "Salt", "", "Oil" give rows Salt and Oil. At i=0, j=0 is Salt; at
                    // i=1, j=1 is empty, so j moves to 2, which is Oil.
                    while(mRecipeDetailIngredients.get(j).getTitle().equals("")){
                        j++;
                    }
                    RecipeParent recipeParent = recipeParents.get(i);
                    if(recipeParent.getmIcon() == R.drawable.box_tick){
                        flag = true;
                        db = new DBHandler(RecipeDetailWithYoutubePlayer.this);
                        // This passes the whole recipe and the index into the full ingredient
                        // list, not into the rows.
                        db.addIngredient(mRecipeDetailsData, j);
                    }
                }
                if(flag){
                    Toast.makeText(RecipeDetailWithYoutubePlayer.this, "Ingredients Added To Grocery List", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(RecipeDetailWithYoutubePlayer.this, "No Ingredient Selected", Toast.LENGTH_SHORT).show();
                }
                // The tick state is cleared in the same way as the select-all handler's unticking
                // branch, so the next selection starts from an empty checklist.
                is_selectall_clicked = false;
                iv_selectall.setImageResource(R.drawable.box_empty);
                for(RecipeParent parent:recipeParents){
                    parent.setmIcon(R.drawable.box_empty);
                }
                ingredientAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay is hidden whatever the result. Only RESULT_OK triggers a fresh favourite
        // check from the server.
        black_overlay.setVisibility(View.GONE);
        if(resultCode == RESULT_OK){
            checkHeart(recipeid);
        }
    }

    /**
     * Binds every view field used elsewhere. onCreate calls it before any listener is set or
     * performSearch runs, because those read these fields.
     */
    public void initialise(){
        ytb_video = (YouTubePlayerView)findViewById(R.id.youtube_view);
        lv_ingredients = (FullyInflatedListView)findViewById(R.id.lv_ingredients);
        layout2 = (RelativeLayout)findViewById(R.id.layout2);
        layout4 = (RelativeLayout)findViewById(R.id.layout4);

        tv_recipe_title = (TextView)findViewById(R.id.tv_recipe_detail_title);
        tv_views = (TextView)findViewById(R.id.tv_views);
        tv_prep = (TextView)findViewById(R.id.tv_detail_prep);
        tv_cook = (TextView)findViewById(R.id.tv_detail_cook);
        tv_difficulty = (TextView)findViewById(R.id.tv_detail_difficulty);
        tv_serves = (TextView)findViewById(R.id.tv_detail_serves);
        tv_add_to_grocery = (TextView)findViewById(R.id.tv_add_to_grocery);
        tv_recipe_name = (TextView)findViewById(R.id.tv_recipe_detail_name);
        tv_steps = (TextView)findViewById(R.id.tv_steps);
        iv_spicy = (ImageView)findViewById(R.id.iv_detail_spicy);
        iv_selectall = (ImageView)findViewById(R.id.iv_selectall);
        iv_favourite = (ImageView)findViewById(R.id.iv_favourite);
        iv_share = (ImageView)findViewById(R.id.iv_share);
        rb_ingredients = (RadioButton)findViewById(R.id.rb_ingredients);
        rb_method = (RadioButton)findViewById(R.id.rb_method);
        video_holder = (RelativeLayout)findViewById(R.id.content);
        black_overlay = (RelativeLayout)findViewById(R.id.black_overlay);


        utils = new VideoUtility();

    }

    /**
     * Precondition: mRecipeDetailsData and ingredientAdapter are already set, as both branches of
     * performSearch ensure. is_fav is recomputed from the local database rather than from the
     * server's answer.
     */
    public void setData(){
        if(db.checkRecipe(mRecipeDetailsData.getRecipeId())){
            is_fav = "1";
        }else{
            is_fav = "0";
        }

        mRecipeDetailsData.getVideoUrl();

        try{
            // The player calls back onInitializationSuccess, which reads mRecipeDetailsData. That
            // is why initialisation starts here and not in onCreate. Any exception thrown here is
            // only logged, and the player then stays unset.
            ytb_video.initialize(Config.DEVELOPER_KEY,RecipeDetailWithYoutubePlayer.this);
        }catch (Exception e){
            Log.e("Error connecting", e.toString());
        }
        tv_recipe_title.setText(mRecipeDetailsData.getTitle());
        tv_views.setText(mRecipeDetailsData.getViews()+" views");
        tv_prep.setText("Prep : "+mRecipeDetailsData.getPrepTime()+" mins");
        tv_cook.setText("Cook : "+mRecipeDetailsData.getCookTime()+" mins");
        tv_serves.setText("Serves : "+mRecipeDetailsData.getServes());

        // Any level other than "1" or "2", including an empty one, is shown as Difficult.
        if(mRecipeDetailsData.getDificultyLevel().equals("1")){
            tv_difficulty.setText("Easy");
        }else if(mRecipeDetailsData.getDificultyLevel().equals("2")){
            tv_difficulty.setText("Medium");
        }else{
            tv_difficulty.setText("Difficult");
        }

        // An empty value shows the grey icon and "1" to "4" pick matching chili icons. Every other
        // value, such as "5" or "9", falls to the last icon.
        if(mRecipeDetailsData.getSpicy().equals("")){
            iv_spicy.setBackgroundResource(R.drawable.spicy_grey);
        }else if(mRecipeDetailsData.getSpicy().equals("1")){
            iv_spicy.setBackgroundResource(R.drawable.chili_1);
        }else if(mRecipeDetailsData.getSpicy().equals("2")){
            iv_spicy.setBackgroundResource(R.drawable.chili_2);
        }else if(mRecipeDetailsData.getSpicy().equals("3")){
            iv_spicy.setBackgroundResource(R.drawable.chili_3);
        }else if(mRecipeDetailsData.getSpicy().equals("4")){
            iv_spicy.setBackgroundResource(R.drawable.chili_4);
        }else{
            iv_spicy.setBackgroundResource(R.drawable.chili_5_copy);
        }

        if(db.checkRecipe(mRecipeDetailsData.getRecipeId())){
            iv_favourite.setImageResource(R.drawable.heart_red_white);
        }else{
            iv_favourite.setImageResource(R.drawable.heart_orange);
        }
        // The adapter is attached only here and in ingredientsmethod, so the checklist is empty
        // until the details are loaded.
        lv_ingredients.setAdapter(ingredientAdapter);
    }

    /**
     * Chooses a source by connectivity. Online, it asks the REST service and handles the reply on
     * the callback. Offline, it reads the local copy only if the recipe is saved there, and
     * otherwise shows the no-internet dialog.
     */
    public void performSearch(String recipeID){
        if(cd.isConnectingToInternet()){
            Rest_Client.get().getRecipeDetails(recipeID, prefs.getUserId(), new Callback<PojoGetRecipeDetails>() {
                @Override
                public void success(PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {
                    try {
                        // Callbacks can arrive after onPause, which clears this flag; while paused
                        // the screen is not updated, but the progress dialog below is still
                        // dismissed, and onResume asks for the details again.
                        if(isRecipeDetailActivity){
                            lv_ingredients.setVisibility(View.VISIBLE);
                            mRecipeDetailsData = pojoGetRecipeDetails.getData();
                            // The full ingredient list is kept alongside the filtered rows because
                            // the grocery handler indexes into it.
                            mRecipeDetailIngredients = mRecipeDetailsData.getIngredients();
                            if(db.checkRecipe(mRecipeDetailsData.getRecipeId())){
                                is_fav = "1";
                            }else{
                                is_fav = "0";
                            }
                            for(int i=0;i<mRecipeDetailsData.getIngredients().size();i++) {
                                RecipeParent parent = new RecipeParent();
                                parent.setmIcon(R.drawable.box_empty);
                                parent.setmTitle(mRecipeDetailIngredients.get(i).getTitle());
                                // Rows with an empty title are dropped, which makes recipeParents
                                // shorter than the ingredient list whenever such entries exist.
                                if(!parent.getmTitle().equals("")){
                                    recipeParents.add(parent);
                                }
                            }
                            ingredientAdapter = new RecipeDetailIngredientAdapter(RecipeDetailWithYoutubePlayer.this,recipeParents);
                            setData();
                        }else{
                            // The details are not stored in this case. onResume sees this flag and
                            // repeats the whole request.
                            detailsMissed = true;
                        }
                    } catch (Exception e) {
                        // A failure while filling the screen, for example a missing field, is
                        // reported with the same toast as a network failure.
                        e.printStackTrace();
                        cd.showRetrofitErrorToast();
                    }
                    progress.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    progress.dismiss();
                    cd.showRetrofitErrorToast();
                    Log.d("Error",error.toString());
                }
            });
        }else if(!db.checkRecipe(recipeID)){
            // Offline, only a recipe saved in the local database can be shown.
            progress.dismiss();
            cd.showNoInternetDialog();
        }else{
            progress.dismiss();
            lv_ingredients.setVisibility(View.VISIBLE);
            // A saved recipe is read back into the same data object a network load yields, so the
            // rest of this branch mirrors the success path.
            mRecipeDetailsData = db.getRecipeDetail(recipeID);
            mRecipeDetailIngredients = mRecipeDetailsData.getIngredients();
            for(int i=0;i<mRecipeDetailsData.getIngredients().size();i++) {
                RecipeParent parent = new RecipeParent();
                parent.setmIcon(R.drawable.box_empty);
                parent.setmTitle(mRecipeDetailIngredients.get(i).getTitle());
                if(!parent.getmTitle().equals("")){
                    recipeParents.add(parent);
                }
            }
            ingredientAdapter = new RecipeDetailIngredientAdapter(RecipeDetailWithYoutubePlayer.this,recipeParents);
            setData();
        }
    }

    /**
     * Asks the server for the recipe again, only to read its favourite flag. A "1" sets the red
     * heart and forces checkheart true; a "0" leaves the icon and checkheart as they were.
     */
    public void checkHeart(String recipeID){
        if(cd.isConnectingToInternet()){
            Rest_Client.get().getRecipeDetails(recipeID, prefs.getUserId(), new Callback<PojoGetRecipeDetails>() {
                @Override
                public void success(PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {
                    try {
                        if(isRecipeDetailActivity){
                            is_fav = pojoGetRecipeDetails.getData().getIs_favorite();
                            if(is_fav.equals("1")){
                                iv_favourite.setImageResource(R.drawable.heart_red_white);
                                checkheart = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // progress is not shown by this method; dismissing it is harmless when it is
                    // already closed.
                    progress.dismiss();
                    cd.showRetrofitErrorToast();
                    Log.d("Error",error.toString());
                }
            });
        }else{
            progress.dismiss();
            cd.showNoInternetDialog();
        }
    }

    /**
     * Records the favourite on the server first and updates the local database only after success.
     * Every outcome re-enables the favourite icon, including failure, offline and a thrown
     * exception.
     */
    public void makefavourite(){
        if(cd.isConnectingToInternet()){
            Rest_Client.get().makeFavourite(recipeid, prefs.getUserId(), new Callback<PojoMakeFavourite>() {
                @Override
                public void success(PojoMakeFavourite pojoMakeFavourite, Response response) {
                    try {
                        if(isRecipeDetailActivity){
                            is_fav = "1";
                            pojoMakeFavourite.getMsg();
                            iv_favourite.setImageResource(R.drawable.heart_red_white);
                            Toast.makeText(RecipeDetailWithYoutubePlayer.this, "Added To My Recipes", Toast.LENGTH_SHORT).show();
                            db.addRecipe(mRecipeDetailsData);
                            iv_favourite.setEnabled(true);
                            if(checkheart){
                                checkheart = false;
                            }else if(!checkheart){
                                checkheart = true;
                            }
                        }
                    } catch (Exception e) {
                        iv_favourite.setEnabled(true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    iv_favourite.setEnabled(true);
                    cd.showRetrofitErrorToast();
                    Log.d("Error",error.toString());
                }
            });
        }else{
            iv_favourite.setEnabled(true);
            cd.showNoInternetDialog();
        }
    }

    /**
     * This mirrors makefavourite for removal. Unlike it, the success path here updates the screen
     * without checking isRecipeDetailActivity.
     */
    public void removeFavouriteRecipe(){
        if(cd.isConnectingToInternet()){
            Rest_Client.get().removeRecipe(recipeid,prefs.getUserId(), new Callback<PojoRemoveFavourite>() {
                @Override
                public void success(PojoRemoveFavourite pojoRemoveFavourite, Response response) {
                    try {
                        is_fav = "0";
                        iv_favourite.setImageResource(R.drawable.heart_orange);
                        db.removeRecipe(mRecipeDetailsData.getRecipeId());
                        iv_favourite.setEnabled(true);
                        if(checkheart){
                            checkheart = false;
                        }else if(!checkheart){
                            checkheart = true;
                        }
                    } catch (Exception e) {
                        iv_favourite.setEnabled(true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    iv_favourite.setEnabled(true);
                    cd.showRetrofitErrorToast();
                    Log.d("Error",error.toString());
                }
            });
        }else{
            iv_favourite.setEnabled(true);
            cd.showNoInternetDialog();
        }
    }

    /**
     * layout2 holds the ingredient checklist and layout4 the method steps; exactly one of them is
     * left visible.
     */
    public void ingredientsmethod(){
        if(layout2.getVisibility()==View.GONE){
            layout2.setVisibility(View.VISIBLE);
        }
        if(layout4.getVisibility()==View.VISIBLE){
            layout4.setVisibility(View.GONE);
        }
        // The adapter is re-attached each time the pane opens. Before the details load it is null
        // and the list shows nothing.
        lv_ingredients.setAdapter(ingredientAdapter);
    }

    public void methodfunction(){
        if(layout4.getVisibility()==View.GONE) {
            layout4.setVisibility(View.VISIBLE);
        }
        if(layout2.getVisibility()==View.VISIBLE) {
            layout2.setVisibility(View.GONE);
        }
        tv_recipe_name.setText("Steps");
        // Before the details load, the pane opens with only the heading.
        if(mRecipeDetailsData != null){
            tv_steps.setText(mRecipeDetailsData.getMethod());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so a callback landing during pause sees the
        // activity as away and sets detailsMissed instead of updating views.
        isRecipeDetailActivity = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRecipeDetailActivity = true;
        // This re-fetches only when a response was dropped while paused; the flag is cleared first
        // so one resume triggers one retry.
        if(detailsMissed){
            detailsMissed = false;
            progress.show();
            performSearch(recipeid);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only in portrait. In landscape it asks for portrait instead, so
        // the first back press exits the full-screen video.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent resultIntent = new Intent();
            // Result 1 means checkheart is true at exit, for example after one favourite change;
            // result 2 means it is false. The caller receives an empty intent with the code.
            if(checkheart){
                setResult(1,resultIntent);
            }else{
                setResult(2,resultIntent);
            }
            finish();
            overridePendingTransition(0, 0);
            super.onBackPressed();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // youTubePlayer stays null until the player is initialised, which waits for the
            // recipe's details, and after a failed initialisation.
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(true);
            }
            // This swaps the force-not-fullscreen flag for full screen, so the status bar hides
            // while the video fills the display.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The video holder is resized to the whole screen in pixels, as reported after the
            // rotation.
            video_holder.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels));

        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(false);
            }
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // 200 dp is converted to pixels for this screen; at a density of 2.0 that is 400 px.
            // The holder then spans the full width at that fixed height.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            video_holder.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,height));
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // The listeners are attached before any video is cued, so the first load already reaches
        // onLoaded, which pauses playback.
        youTubePlayer.setPlaybackEventListener(playbackEventListener);
        youTubePlayer.setPlayerStateChangeListener(new MyPlayerStateChangeListener());
        this.youTubePlayer = youTubePlayer;
        // extractYTId returns an empty string when the URL does not match, so the cue below is
        // skipped rather than given a bad id.
        videoID = extractYTId(mRecipeDetailsData.getVideoUrl());
        // With this flag the player itself goes full screen when the device turns to landscape.
        // The listener below keeps the requested orientation in step when the user toggles full
        // screen.
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                if (isFullscreen) {
                    // Entering full screen locks the activity to landscape and leaving it locks
                    // portrait. Either change then runs onConfigurationChanged to resize the
                    // holder.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    youTubePlayer.setFullscreen(true);
                } else {
                    if(!isFullscreen){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        youTubePlayer.setFullscreen(false);
                    }
                }
            }
        });

        // Cue the video without starting playback
        if (!wasRestored && !videoID.isEmpty()) {
            youTubePlayer.cueVideo(videoID);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    /**
     * This keeps the current video id across recreation; onRestoreInstanceState reads it back
     * under the same key.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentVideoID", videoID);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        videoID = savedInstanceState.getString("currentVideoID");
    }

    public static String extractYTId(String ytUrl) {
        String vId= "";
        Pattern pattern = Pattern.compile(".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*");
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()){
            vId = matcher.group(1);
        }
        return vId;
    }


    /**
     * Logs each player state change under one tag. onLoaded also pauses, so a cued video waits for
     * the user instead of starting.
     */
    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {
        private void updateLog(String prompt) {
            Log.w("Video Status", prompt);
        }
        @Override
        public void onAdStarted() {
            updateLog("onAdStarted()");
        }
        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            updateLog("onError(): " + reason.toString());
        }
        @Override
        public void onLoaded(String videoId) {
            updateLog("onLoaded(): " + videoId);
            // This reads the activity's youTubePlayer field, which onInitializationSuccess sets
            // before cueing, so it is not null by the time a video loads.
            youTubePlayer.pause();
        }
        @Override
        public void onLoading() {
            updateLog("onLoading()");
        }
        @Override
        public void onVideoEnded() {
            updateLog("onVideoEnded()");
        }
        @Override
        public void onVideoStarted() {
            updateLog("onVideoStarted()");
        }
    }

    /**
     * Every playback event is written twice, once as an error-level log and once as a warning
     * under the shared status tag; nothing else reacts to them.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onBuffering(boolean isBuffering) {
            Log.e("on","buffer");
            updateLog("buffer");
        }
        @Override
        public void onPaused() {
            Log.e("on","pause");
            updateLog("pause");
        }
        @Override
        public void onPlaying() {
            Log.e("on","play");
            updateLog("play");
        }
        @Override
        public void onSeekTo(int newPositionMillis) {
            Log.e("on","seekto");
            updateLog("seekto");
        }
        @Override
        public void onStopped() {
            Log.e("on","stop");
            updateLog("stop");
        }
        private void updateLog(String prompt) {
            Log.w("Video Status", prompt);
        }
    };
    /**
     * Builds the rating prompt that cannot be dismissed by back or outside taps. Each of its
     * buttons must close it. Rate and No Thanks both save "disable", which stops onCreate from
     * counting or prompting again; Later only saves a zero through savePrefsLater.
     */
    private void openAlert(){
        final Dialog dialog = new Dialog(RecipeDetailWithYoutubePlayer.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_dialog_box);
        dialog.setTitle("Love Indian Curry Recipes");
        TextView tvRateApp,tvLater,tvNoThanks;
        tvRateApp = (TextView)dialog.findViewById(R.id.tvRateApp);
        tvLater = (TextView)dialog.findViewById(R.id.tvLater);
        tvNoThanks = (TextView)dialog.findViewById(R.id.tvNoThanks);
        tvRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the store page for this app's package with a market URI. The prompt
                // is disabled even if no app handles the intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                prefs.savePrefsNoThanks("disable");
                dialog.dismiss();
            }
        });
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.savePrefsLater(0);
                dialog.dismiss();
            }
        });
        tvNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.savePrefsNoThanks("disable");
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
