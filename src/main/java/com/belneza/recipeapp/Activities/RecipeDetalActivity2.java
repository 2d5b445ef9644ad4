/*
 * Shows one recipe's details. onCreate reads the recipe id and favourite flag from the intent
 * extras. performSearch then loads the details from the REST service, or from the local DBHandler
 * store when offline, builds a RecipeParent checkbox row for each ingredient with a non-empty
 * title, and hands over to setData, which fills the views, sets up the header VideoView and sizes
 * the ingredient list. Clicks toggle the favourite in the local database, copy ticked ingredients
 * to the grocery list, switch between the ingredient and method panes and rotate to landscape for
 * full-screen video. A 100 ms Handler task keeps the seek bar and time labels in step with the
 * VideoView, and the static isRecipeDetailActivity flag, cleared in onPause, makes late callbacks
 * skip view work.
 */
package com.belneza.recipeapp.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import com.belneza.recipeapp.Utilities.VideoUtility;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own seek bar listener: a drag stops the update task, and releasing the thumb seeks
 * the video to the matching point.
 */
public class RecipeDetalActivity2 extends ActionBarActivity implements SeekBar.OnSeekBarChangeListener {

    VideoView mVideoView;
    ImageButton iv_play;
    ImageView iv_back, iv_favourite, iv_spicy, iv_share;
    ListView lv_ingredients;
    RadioButton rb_ingredients, rb_method;
    DisplayMetrics dm;
    Display display;
    public int width, height;
    RelativeLayout layout2, layout4, black_overlay;
    TextView tv_recipe_title, tv_prep, tv_cook, tv_difficulty, tv_serves, tv_add_to_grocery, tv_views;
    TextView tv_recipe_name, tv_steps;
    /**
     * Static, so its value is shared across instances. It is true while the select-all box shows
     * ticked and is reset to false on create and after each add-to-grocery click.
     */
    public static boolean is_selectall_clicked;
    ImageView iv_selectall;
    Bitmap thumbAsBitmap = null;
    BitmapDrawable thumbAsDrawable = null;
    /**
     * "1" when the recipe is stored in the local database as a favourite and "0" otherwise. It
     * starts as the intent extra and is recomputed from DBHandler.checkRecipe once the details
     * arrive.
     */
    private String is_fav;
    private RecipeDetailsData mRecipeDetailsData;
    /**
     * Full ingredient list from the details, including entries with empty titles that get no row;
     * the add-to-grocery loop maps rows back into it.
     */
    private List<RecipeDetailIngredients> mRecipeDetailIngredients = new ArrayList<RecipeDetailIngredients>();
    /**
     * Built in onCreate from the app's package name and sent as the share text.
     */
    public static String SHARE_LINK;
    RecipeDetailIngredientAdapter ingredientAdapter;
    ProgressDialog progress;
    MyPreferences prefs;
    ConnectionDetector cd;
    /**
     * One row for each ingredient with a non-empty title, in list order. A row's icon id, box_tick
     * or box_empty, is its selected state.
     */
    ArrayList<RecipeParent> recipeParents = new ArrayList<RecipeParent>();
    ProgressBar videoPbar;
    /**
     * Flipped on each favourite change made here and set true when checkHeart finds the recipe
     * favourited on the server. On leaving in portrait it chooses result code 1 when true and 2
     * when false.
     */
    public static boolean checkheart;
    private String recipeid;
    DisplayMetrics displayMetrics;
    DBHandler db;
    /**
     * Static; set true in onCreate and onResume and false in onPause. The performSearch,
     * checkHeart and makefavourite callbacks and the update task test it so that they leave the
     * views alone while the screen is paused.
     */
    public static boolean isRecipeDetailActivity;
    RelativeLayout rl_video;
    RelativeLayout video_holder;
    private ImageView iv_video_zoom;

    /**
     * Created in initialise and released on back, pause and destroy; playback itself runs through
     * mVideoView.
     */
    private MediaPlayer mp;
    // Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();

    /**
     * Runs on a 0 to 100 scale, with the maximum set in initialise, and is converted to and from
     * milliseconds through the video's duration.
     */
    private SeekBar songProgressBar;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    // Video Handler class
    VideoUtility utils;
    /**
     * Static playback position in milliseconds saved by onPause. onPrepared seeks to it once and
     * resets it to 0, and onCreate clears it so a new screen starts at the beginning.
     */
    public static int pausedDuration;
    /**
     * Set by onPrepared and cleared by onPause while playing; the update task starts playback only
     * while this is true.
     */
    boolean isvideoloaded;
    /**
     * Set when a details response arrives while the screen is paused, so that onResume requests
     * the details again.
     */
    boolean detailsMissed;
    private TextView tv_error_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        pausedDuration = 0;
        SHARE_LINK = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        setContentView(R.layout.activity_recipe_detal_activity2);
        cd = new ConnectionDetector(this);
        isRecipeDetailActivity = true;
        checkheart = false;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        displayMetrics = getResources().getDisplayMetrics();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Expects extras holding "recipe_id" and "is_fav"; getExtras returns null when the intent
        // carries none.
        Bundle bun = getIntent().getExtras();
        recipeid = bun.getString("recipe_id");
        is_fav = bun.getString("is_fav");
        dm = new DisplayMetrics();

        is_selectall_clicked = false;
        isvideoloaded = false;

        progress = new ProgressDialog(this);

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Binds every view field and creates prefs; the listeners below and performSearch use
        // them, so this call must come first.
        initialise();

        cd = new ConnectionDetector(this);
        db = new DBHandler(this);
        // performSearch dismisses this dialog on each of its paths: success, failure, offline with
        // no stored copy, and offline with a stored copy.
        progress.show();
        progress.setMessage("Retrieving Data");
        progress.setCanceledOnTouchOutside(false);
        // Kept hidden until performSearch has details to show.
        lv_ingredients.setVisibility(View.GONE);
        performSearch(recipeid);

        iv_video_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Landscape is the orientation that onConfigurationChanged handles by stretching
                // both video containers to the full display.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the store link as plain text to whichever app handles ACTION_SEND.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Recipe App - You should try this android app : ");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, SHARE_LINK);
                startActivity(sharingIntent);

            }
        });


        /**
         * play button click event
         * opens the recipe's video in the YouTube app; the button only shows once it is loaded
         */
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the URL from mRecipeDetailsData, which stays null until performSearch has
                // filled it.
                Intent videoIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mRecipeDetailsData.getVideoUrl())).setPackage("com.google.android.youtube");
                startActivity(videoIntent);

            }
        });

        rb_ingredients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the first row before the ingredient pane is shown again.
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

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the back arrow leaves the screen; in landscape it only returns to
                // portrait, leaving full-screen video.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    Intent i = new Intent();

                    // The caller gets result 1 when checkheart is true and 2 otherwise; the empty
                    // intent carries no data.
                    if (checkheart) {
                        setResult(1, i);
                    } else {
                        setResult(2, i);
                    }

                    // Removing Callbacks.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    mp.release();

                    finish();
                    // Passing zero for both animations closes the screen without a transition.
                    overridePendingTransition(0, 0);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }

            }
        });

        iv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the details are loaded there are no rows.
                if (ingredientAdapter == null) {
                    return;
                }
                // Sets every row, and the select-all box, to ticked or to empty together, then
                // notifies the adapter so that the rows redraw.
                if (is_selectall_clicked == false) {
                    is_selectall_clicked = true;

                    iv_selectall.setImageResource(R.drawable.box_tick);

                    for (RecipeParent item : recipeParents) {
                        item.setmIcon(R.drawable.box_tick);
                    }

                } else if (is_selectall_clicked == true) {
                    is_selectall_clicked = false;

                    iv_selectall.setImageResource(R.drawable.box_empty);

                    for (RecipeParent item : recipeParents) {
                        item.setmIcon(R.drawable.box_empty);
                    }
                }

                ingredientAdapter.notifyDataSetChanged();
            }
        });

        iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // is_fav holds "0" or "1". Any other value leaves the click with no effect, as
                // does any click before the details are loaded.
                if (mRecipeDetailsData == null) {
                    return;
                }
                // Adding a favourite stores the whole details locally; removing one deletes by
                // recipe id. Both cases flip checkheart.
                if (is_fav.equals("0")) {
                    is_fav = "1";
                    iv_favourite.setImageResource(R.drawable.heart_red_white);
                    Toast.makeText(RecipeDetalActivity2.this, "Added To My Recipes", Toast.LENGTH_SHORT).show();
                    db.addRecipe(mRecipeDetailsData);

                    // Flipping means that adding and then removing in the same visit leaves
                    // checkheart as it was.
                    if (checkheart) {
                        checkheart = false;
                    } else if (!checkheart) {
                        checkheart = true;
                    }
                } else if (is_fav.equals("1")) {
                    is_fav = "0";
                    iv_favourite.setImageResource(R.drawable.heart_orange);
                    db.removeRecipe(mRecipeDetailsData.getRecipeId());

                    if (checkheart) {
                        checkheart = false;
                    } else if (!checkheart) {
                        checkheart = true;
                    }
                }
            }
        });

        tv_add_to_grocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ingredientAdapter == null) {
                    return;
                }
                boolean ingrSelected = false; // if at least one ingredient is selected

                // i is the row position in recipeParents, which leaves out ingredients with empty
                // titles; j is that row's position in the ingredient list, which counts them.
                for (int i = 0, j = 0; i < recipeParents.size(); i++, j++){
                    // Skips ingredients with empty titles, which have no row. Example: with titles
                    // A, "", B the rows are A and B; for row i=1, j is first 1, that title is
                    // empty, so j moves to 2 and points at B.
                    while (mRecipeDetailIngredients.get(j).getTitle().equals("")) {
                        j++;
                    }
                    RecipeParent parent = recipeParents.get(i);

                    //send to sqlite database
                    if(parent.getmIcon() == R.drawable.box_tick){
                        ingrSelected = true;

                        db = new DBHandler(RecipeDetalActivity2.this);
                        // addIngredient receives the details and the ingredient index j, not the
                        // row index i.
                        db.addIngredient(mRecipeDetailsData, j);

                    }
                }

                if (ingrSelected){
                    Toast.makeText(RecipeDetalActivity2.this,"Ingredients Added To Grocery List",Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(RecipeDetalActivity2.this,"No Ingredient Selected",Toast.LENGTH_SHORT).show();
                }

                // After the click, every row box and the select-all box are cleared, whether or
                // not anything was ticked.
                is_selectall_clicked = false;

                iv_selectall.setImageResource(R.drawable.box_empty);

                for (RecipeParent item : recipeParents) {
                    item.setmIcon(R.drawable.box_empty);
                }

                ingredientAdapter.notifyDataSetChanged();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback restarts and the play button shows; the update task posted here sees
                // the visible button and pauses the video about 100 ms later.
                mVideoView.start();
                updateProgressBar();
                iv_play.setVisibility(View.VISIBLE);
            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            int seekbar_pos;
            int position;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch while playing pauses the video and shows the play button; returning
                // false passes the touch on to other handlers.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    iv_play.setVisibility(View.VISIBLE);
                    position = mVideoView.getCurrentPosition();
                    // The posted task finds the play button visible, so it pauses and does not
                    // post itself again.
                    updateProgressBar();
                }
                return false;
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay is hidden whatever the result; only RESULT_OK asks the server for the
        // current favourite state.
        black_overlay.setVisibility(View.GONE);
        if (resultCode == RESULT_OK) {
            checkHeart(recipeid);

        }
    }

    /**
     * Binds the view fields and creates the seek bar listener, MediaPlayer, VideoUtility and
     * preferences that the rest of the class relies on.
     */
    public void initialise() {
        mVideoView = (VideoView) findViewById(R.id.video_header);
        iv_play = (ImageButton) findViewById(R.id.iv_play);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        videoPbar = (ProgressBar) findViewById(R.id.videoPbar);
        lv_ingredients = (ListView) findViewById(R.id.lv_ingredients);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        tv_recipe_title = (TextView) findViewById(R.id.tv_recipe_detail_title);
        tv_views = (TextView) findViewById(R.id.tv_views);
        tv_prep = (TextView) findViewById(R.id.tv_detail_prep);
        tv_cook = (TextView) findViewById(R.id.tv_detail_cook);
        tv_difficulty = (TextView) findViewById(R.id.tv_detail_difficulty);
        tv_serves = (TextView) findViewById(R.id.tv_detail_serves);
        tv_add_to_grocery = (TextView) findViewById(R.id.tv_add_to_grocery);
        tv_recipe_name = (TextView) findViewById(R.id.tv_recipe_detail_name);
        tv_steps = (TextView) findViewById(R.id.tv_steps);
        iv_spicy = (ImageView) findViewById(R.id.iv_detail_spicy);
        iv_selectall = (ImageView) findViewById(R.id.iv_selectall);
        iv_favourite = (ImageView) findViewById(R.id.iv_favourite);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rb_ingredients = (RadioButton) findViewById(R.id.rb_ingredients);
        rb_method = (RadioButton) findViewById(R.id.rb_method);
        video_holder = (RelativeLayout) findViewById(R.id.content);
        rl_video = (RelativeLayout) findViewById(R.id.video_holder);
        black_overlay = (RelativeLayout) findViewById(R.id.black_overlay);
        iv_video_zoom = (ImageView) findViewById(R.id.iv_video_zoom);

        // All player buttons
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        // Listeners
        songProgressBar.setOnSeekBarChangeListener(this);


        songProgressBar.setProgress(0);
        // A maximum of 100 makes the progress value a percentage of the video.
        songProgressBar.setMax(100);
        mp = new MediaPlayer();

        utils = new VideoUtility();

        prefs = new MyPreferences(this);

    }

    /**
     * Needs mRecipeDetailsData and ingredientAdapter to be set, as both paths of performSearch do
     * just before calling it.
     */
    public void setData() {
        if (db.checkRecipe(mRecipeDetailsData.getRecipeId())) {
            is_fav = "1";
        } else {
            is_fav = "0";
        }
        getSupportActionBar().setTitle(mRecipeDetailsData.getTitle());

        String link = mRecipeDetailsData.getVideoUrl();

        try {
            Uri video = Uri.parse(link);

            // The VideoView loads from the details URL; onPrepared starts the update task, and the
            // listener below handles load errors.
            mVideoView.setVideoURI(video);
            mVideoView.setOnPreparedListener(MyVideoViewPreparedListener);
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.d("video", "setOnErrorListener ");

                    // The error message appears only when there is no connection. Returning true
                    // marks every error as handled, so VideoView shows no dialog of its own.
                    if (!cd.isConnectingToInternet()) {
                        mVideoView.stopPlayback();
                        iv_play.setVisibility(View.GONE);
                        mVideoView.setBackgroundColor(Color.BLACK);
                        tv_error_msg.setVisibility(View.VISIBLE);
                    }

                    return true;
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, "Error connecting" + e.toString(),
                    Toast.LENGTH_SHORT).show();
            Log.e("Error connecting", e.toString());
        }


        tv_recipe_title.setText(mRecipeDetailsData.getTitle());
        tv_views.setText(mRecipeDetailsData.getViews() + " views");
        tv_prep.setText("Prep : " + mRecipeDetailsData.getPrepTime() + " mins");
        tv_cook.setText("Cook : " + mRecipeDetailsData.getCookTime() + " mins");
        tv_serves.setText("Serves : " + mRecipeDetailsData.getServes());
        // "1" shows Easy and "2" Medium; any other value, including an empty one, shows Difficult.
        if (mRecipeDetailsData.getDificultyLevel().equals("1")) {
            tv_difficulty.setText("Easy");
        } else if (mRecipeDetailsData.getDificultyLevel().equals("2")) {
            tv_difficulty.setText("Medium");
        } else {
            tv_difficulty.setText("Difficult");
        }
        // An empty value shows the grey icon and "1" to "4" the matching chili_1 to chili_4 image;
        // any other value shows chili_5_copy.
        if (mRecipeDetailsData.getSpicy().equals("")) {
            iv_spicy.setBackgroundResource(R.drawable.spicy_grey);
        } else if (mRecipeDetailsData.getSpicy().equals("1")) {
            iv_spicy.setBackgroundResource(R.drawable.chili_1);
        } else if (mRecipeDetailsData.getSpicy().equals("2")) {
            iv_spicy.setBackgroundResource(R.drawable.chili_2);
        } else if (mRecipeDetailsData.getSpicy().equals("3")) {
            iv_spicy.setBackgroundResource(R.drawable.chili_3);
        } else if (mRecipeDetailsData.getSpicy().equals("4")) {
            iv_spicy.setBackgroundResource(R.drawable.chili_4);
        } else {
            iv_spicy.setBackgroundResource(R.drawable.chili_5_copy);
        }
        // The heart icon reflects the local database, the same source used for is_fav above.
        if (db.checkRecipe(mRecipeDetailsData.getRecipeId())) {
            iv_favourite.setImageResource(R.drawable.heart_red_white);
        } else {
            iv_favourite.setImageResource(R.drawable.heart_orange);
        }

        lv_ingredients.setAdapter(ingredientAdapter);
        // Stretches the list to the height of all its rows, so that every ingredient shows without
        // the list scrolling on its own.
        setListViewHeightBasedOnChildren(lv_ingredients);

    }


    /**
     * Online, it asks the REST client for the details with the user id from prefs; offline, it
     * falls back to the copy stored in the local database if there is one. Both success paths
     * build the rows, create the adapter and call setData.
     */
    public void performSearch(String recipeID) {
        if (cd.isConnectingToInternet()) {
            Rest_Client.get().getRecipeDetails(recipeID, prefs.getUserId(), new Callback<PojoGetRecipeDetails>() {

                @Override
                public void success(PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {
                    try {
                        // Skips all view updates if the screen was paused before the response
                        // arrived; onResume then asks for the details again.
                        if (isRecipeDetailActivity) {
                            lv_ingredients.setVisibility(View.VISIBLE);

                            mRecipeDetailsData = pojoGetRecipeDetails.getData();

                            mRecipeDetailIngredients = mRecipeDetailsData.getIngredients();

                            // The favourite state comes from the local database, not from the
                            // server response.
                            if (db.checkRecipe(mRecipeDetailsData.getRecipeId())) {
                                is_fav = "1";
                            } else {
                                is_fav = "0";
                            }

                            // Rows leave out empty titles, so row positions and ingredient
                            // positions can differ; the add-to-grocery loop realigns them.
                            for (int i = 0; i < mRecipeDetailsData.getIngredients().size(); i++) {
                                RecipeParent parent = new RecipeParent();
                                parent.setmIcon(R.drawable.box_empty);
                                parent.setmTitle(mRecipeDetailIngredients.get(i).getTitle());
                                if (!parent.getmTitle().equals("")) {
                                    recipeParents.add(parent);
                                }
                            }

                            ingredientAdapter = new RecipeDetailIngredientAdapter(RecipeDetalActivity2.this, recipeParents);

                            setData();
                        } else {
                            detailsMissed = true;
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        // Any exception while filling the views is reported with the same toast as
                        // a network failure.
                        cd.showRetrofitErrorToast();
                    }
                    // Also dismissed when the result was put off to onResume, which shows the
                    // dialog again before it repeats the request.
                    progress.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    progress.dismiss();
                    cd.showRetrofitErrorToast();
                    Log.d("Error", error.toString());
                }
            });
        } else if (!db.checkRecipe(recipeID)) {
            // Offline, only a recipe saved in the local database can be shown.
            progress.dismiss();
            cd.showNoInternetDialog();
        } else {
            progress.dismiss();

            lv_ingredients.setVisibility(View.VISIBLE);
            // Offline, the stored details take the place of the network response, and setData
            // reads is_fav from that same database.
            mRecipeDetailsData = db.getRecipeDetail(recipeID);
            mRecipeDetailIngredients = mRecipeDetailsData.getIngredients();

            for (int i = 0; i < mRecipeDetailsData.getIngredients().size(); i++) {
                RecipeParent parent = new RecipeParent();
                parent.setmIcon(R.drawable.box_empty);
                parent.setmTitle(mRecipeDetailIngredients.get(i).getTitle());
                if (!parent.getmTitle().equals("")) {
                    recipeParents.add(parent);
                }
            }

            ingredientAdapter = new RecipeDetailIngredientAdapter(RecipeDetalActivity2.this, recipeParents);

            setData();
        }

    }

    /**
     * Refreshes only the favourite state from the server. It can only turn the heart red and set
     * checkheart; an is_favorite other than "1" leaves the icon and checkheart as they were.
     */
    public void checkHeart(String recipeID) {
        if (cd.isConnectingToInternet()) {
            Rest_Client.get().getRecipeDetails(recipeID, prefs.getUserId(), new Callback<PojoGetRecipeDetails>() {

                @Override
                public void success(PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {
                    try {
                        if (isRecipeDetailActivity) {
                            is_fav = pojoGetRecipeDetails.getData().getIs_favorite();
                            if (is_fav.equals("1")) {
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
                    progress.dismiss();
                    cd.showRetrofitErrorToast();
                    Log.d("Error", error.toString());
                }
            });
        } else {
            progress.dismiss();
            cd.showNoInternetDialog();
        }


    }

    /**
     * Marks the recipe as a favourite on the server and, on success while the screen is active, in
     * the local database. The favourite and back buttons are re-enabled on that success and on the
     * exception, failure and offline paths.
     */
    public void makefavourite() {
        if (cd.isConnectingToInternet()) {
            Rest_Client.get().makeFavourite(recipeid, prefs.getUserId(), new Callback<PojoMakeFavourite>() {

                @Override
                public void success(PojoMakeFavourite pojoMakeFavourite, Response response) {
                    try {
                        if (isRecipeDetailActivity) {
                            is_fav = "1";
                            String result = pojoMakeFavourite.getMsg();
                            iv_favourite.setImageResource(R.drawable.heart_red_white);
                            Toast.makeText(RecipeDetalActivity2.this, "Added To My Recipes", Toast.LENGTH_SHORT).show();
                            db.addRecipe(mRecipeDetailsData);
                            iv_favourite.setEnabled(true);
                            iv_back.setEnabled(true);
                            if (checkheart) {
                                checkheart = false;
                            } else if (!checkheart) {
                                checkheart = true;
                            }
                        }

                    } catch (Exception e) {
                        iv_back.setEnabled(true);
                        iv_favourite.setEnabled(true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    iv_back.setEnabled(true);
                    iv_favourite.setEnabled(true);
                    cd.showRetrofitErrorToast();
                    Log.d("Error", error.toString());
                }
            });
        } else {
            iv_back.setEnabled(true);
            iv_favourite.setEnabled(true);
            cd.showNoInternetDialog();
        }


    }

    /**
     * Removes the favourite on the server. On success it resets is_fav and the heart, deletes the
     * local copy and flips checkheart; this success branch does not test isRecipeDetailActivity.
     */
    public void removeFavouriteRecipe() {
        if (cd.isConnectingToInternet()) {
            Rest_Client.get().removeRecipe(recipeid, prefs.getUserId(), new Callback<PojoRemoveFavourite>() {

                @Override
                public void success(PojoRemoveFavourite pojoRemoveFavourite, Response response) {
                    try {
                        is_fav = "0";
                        iv_favourite.setImageResource(R.drawable.heart_orange);

                        db.removeRecipe(mRecipeDetailsData.getRecipeId());
                        iv_favourite.setEnabled(true);
                        iv_back.setEnabled(true);
                        if (checkheart) {
                            checkheart = false;
                        } else if (!checkheart) {
                            checkheart = true;
                        }
                    } catch (Exception e) {
                        iv_back.setEnabled(true);
                        iv_favourite.setEnabled(true);

                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    iv_back.setEnabled(true);
                    iv_favourite.setEnabled(true);
                    cd.showRetrofitErrorToast();
                    Log.d("Error", error.toString());
                }
            });
        } else {
            iv_back.setEnabled(true);
            iv_favourite.setEnabled(true);
            cd.showNoInternetDialog();
        }


    }

    /**
     * Shows the ingredient pane (layout2), hides the method pane (layout4), and reattaches the
     * adapter that methodfunction detached.
     */
    public void ingredientsmethod() {
        if (layout2.getVisibility() == View.GONE) {
            layout2.setVisibility(View.VISIBLE);
        }
        if (layout4.getVisibility() == View.VISIBLE) {
            layout4.setVisibility(View.GONE);
        }

        lv_ingredients.setAdapter(ingredientAdapter);
    }

    public void methodfunction() {
        if (layout4.getVisibility() == View.GONE) {
            layout4.setVisibility(View.VISIBLE);
        }
        if (layout2.getVisibility() == View.VISIBLE) {
            layout2.setVisibility(View.GONE);
        }

        // With the adapter detached the list shows no rows while the method pane is visible.
        lv_ingredients.setAdapter(null);

        // Before the details load, the title and steps keep whatever text the layout gives them.
        if (mRecipeDetailsData != null) {
            tv_recipe_name.setText(mRecipeDetailsData.getTitle());
            tv_steps.setText(mRecipeDetailsData.getMethod());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the parent class's back handling directly, which skips this class's
                // onBackPressed and the result code it sets.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Measures every row through the adapter and sets the list height to the sum of the row
     * heights plus the dividers; with no adapter it leaves the list unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null)
            return;

        // The UNSPECIFIED mode means the width is not applied (the list is not laid out
        // yet); each row keeps its own fixed height, as the list gives it.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        int totalHeight = 0;
        View view = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter may reuse
            // one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // Only the view returned for row 0 gets new layout params, built from the width
                // spec and its own height.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, view.getLayoutParams().height));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each two rows. For example, 3 rows of 60 px with 2 px dividers
        // give 180 + 2 * 2 = 184 px.
        params.height = totalHeight + (listView.getDividerHeight()
                * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
        // Asks for a new layout pass so the new height takes effect.
        listView.requestLayout();

    }

    @Override
    protected void onPause() {
        if (mVideoView.isPlaying()) {
            // Remember the position so playback can resume from it
            pausedDuration = mVideoView.getCurrentPosition();
            // Clearing the flag keeps the update task from starting playback again; the next
            // onPrepared seeks back to the saved position.
            isvideoloaded = false;
            iv_play.setVisibility(View.VISIBLE);
        }

        // Removing Callbacks.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mp.release();

        // From this point, late network callbacks and the update task skip view work until
        // onResume sets the flag again.
        isRecipeDetailActivity = false;
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        isRecipeDetailActivity = true;
        // Repeats the request whose response arrived while the screen was paused.
        if (detailsMissed) {
            detailsMissed = false;
            progress.show();
            performSearch(recipeid);
        }
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // In portrait, back does nothing while iv_back is disabled.
            if (iv_back.isEnabled()) {
                Intent i = new Intent();

                if (checkheart) {
                    setResult(1, i);
                } else {
                    setResult(2, i);
                }

                // Removing Callbacks.
                mHandler.removeCallbacks(mUpdateTimeTask);
                mp.release();

                finish();
                overridePendingTransition(0, 0);

                super.onBackPressed();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // In landscape, back only returns to portrait instead of leaving.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

    }


    /**
     * MyVideoViewPreparedListener is invoked Once the Video is loaded on the screen
     */

    MediaPlayer.OnPreparedListener MyVideoViewPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // A fresh start hides the loading spinner. A resume seeks to the saved position
                // and clears it, and the update task hides the spinner once playback runs.
                if (pausedDuration == 0) {
                    isvideoloaded = true;
                    videoPbar.setVisibility(View.GONE);
                    // Starts the 100 ms loop, which begins playback only while the play button is
                    // hidden.
                    updateProgressBar();
                } else {
                    isvideoloaded = true;
                    mVideoView.seekTo(pausedDuration);
                    pausedDuration = 0;
                    updateProgressBar();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * update timer on seekbar
     */
    public void updateProgressBar() {
        // Each call posts one more run 100 ms from now; the task then reposts itself for as long
        // as playback continues.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Periodically updates the timer labels and the seek bar
     */
    private Runnable mUpdateTimeTask = new Runnable() {

        @Override
        public void run() {
            // Each run updates both time labels. While the video is loaded and the play button is
            // hidden, it starts playback, moves the seek bar and reposts itself; otherwise it
            // pauses the video and stops repeating.
            if (isRecipeDetailActivity) {
                long totalDuration = mVideoView.getDuration();
                long currentDuration = mVideoView.getCurrentPosition();

                // Displaying Total Duration time
                songTotalDurationLabel.setText(""
                        + utils.milliSecondsToTimer(totalDuration));
                // Displaying time completed playing
                songCurrentDurationLabel.setText(""
                        + utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                if (isvideoloaded && iv_play.getVisibility() == View.GONE) {
                    videoPbar.setVisibility(View.GONE);
                    mVideoView.start();
                    int progress = (utils.getProgressPercentage(currentDuration,
                            totalDuration));
                    // The value lands on the 0 to 100 scale set in initialise.
                    songProgressBar.setProgress(progress);
                    // Running this task again after 100 milliseconds
                    if (isRecipeDetailActivity) {
                        mHandler.postDelayed(this, 100);
                    }
                } else {
                    mVideoView.pause();
                }
            }
        }
    };



    /**
     *
     * @param seekBar
     *            - SeekBar
     * @param progress
     *            - progress value
     * @param fromTouch
     *            - param value
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the task so that it does not move the thumb under the user's finger during a drag.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Turns the thumb position back into milliseconds using the video's duration, seeks there,
        // then restarts the task.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mVideoView.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(),
                totalDuration);

        // forward or backward to certain seconds
        mVideoView.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches to full screen, hides the zoom button and sizes both video containers
        // to the display's width and height in pixels.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            iv_video_zoom.setVisibility(View.GONE);
            video_holder.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
            rl_video.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            // Portrait gives both containers the full width and a height of 200 dp; at a density
            // of 2.0 that is 400 px.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            iv_video_zoom.setVisibility(View.VISIBLE);
            video_holder.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, height));
            rl_video.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, height));
        }
    }

    @Override
    protected void onDestroy() {
        // Removing Callbacks.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Stops the update task and releases the player before the activity is destroyed.
        mp.release();
        super.onDestroy();
    }
}
