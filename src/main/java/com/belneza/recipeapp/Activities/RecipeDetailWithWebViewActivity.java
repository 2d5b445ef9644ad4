/*
 * Shows one recipe with an embedded video, an ingredient checklist that can feed a grocery list,
 * and a method tab. onCreate reads the recipe id from the launching intent, wires the buttons,
 * then calls performSearch, which loads the recipe from the REST service when online or from the
 * local database when offline and saved. Both load paths build recipeParents from the non-blank
 * ingredient titles, make the adapter and call setData to fill the views and load the video page.
 * The static isRecipeDetailActivity flag is cleared in onPause so a late response touches no views
 * and is asked for again in onResume. Each favourite change flips the static checkheart, and
 * leaving in portrait reports it as result code 1 (set) or 2 (clear), while leaving in landscape
 * first turns the screen back to portrait.
 */
package com.belneza.recipeapp.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.belneza.recipeapp.Utilities.VideoUtility;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecipeDetailWithWebViewActivity extends ActionBarActivity {

    /**
     * recipeid comes from the "recipe_id" extra and is sent with every server request; is_fav is
     * the favourite state as a string that the heart handler compares with "0" and "1", and each
     * load resets it from the local database.
     */
    private String recipeid, is_fav;
    /**
     * Both flags are static, so they are shared by every instance of this screen. checkheart flips
     * on each favourite change, so an even number of changes leaves it where it started.
     */
    public static boolean is_selectall_clicked, checkheart;
    public static int pausedDuration;
    boolean isvideoloaded;
    // Set when the recipe arrived while the screen was paused, so onResume asks for it again.
    boolean reloadOnResume;
    Bitmap thumbAsBitmap = null;
    BitmapDrawable thumbAsDrawable = null;
    Display display;
    /**
     * True from onCreate or onResume until onPause; the network callbacks update views only while
     * it is set.
     */
    public static boolean isRecipeDetailActivity;
    ProgressDialog progress;
    DisplayMetrics dm;
    /**
     * height is set only in portrait by onConfigurationChanged, as the video holder's height in
     * pixels.
     */
    public int width, height;
    /**
     * Stays null until a load succeeds; the button handlers and methodfunction check it before
     * use.
     */
    private RecipeDetailsData mRecipeDetailsData;
    /**
     * Holds every ingredient of the recipe, blank titles included, so its positions match what the
     * database's addIngredient is given.
     */
    private List<RecipeDetailIngredients> mRecipeDetailIngredients = new ArrayList<RecipeDetailIngredients>();
    MyPreferences prefs;
    DisplayMetrics displayMetrics;
    ListView lv_ingredients;
    ConnectionDetector cd;
    RelativeLayout layout2, layout4, video_holder;
    TextView tv_recipe_title, tv_views, tv_prep, tv_cook, tv_difficulty, tv_serves, tv_recipe_name, tv_steps;
    public ImageView iv_selectall;
    ImageView iv_spicy, iv_favourite, iv_share, iv_back;
    RadioButton rb_ingredients, rb_method;
    TextView tv_add_to_grocery;
    RecipeDetailIngredientAdapter ingredientAdapter;
    DBHandler db;
    WebView mVideo;
    public static final int USER_MOBILE = 0;
    VideoUtility utils;
    /**
     * One entry per ingredient with a non-blank title, in recipe order; the icon, box_tick or
     * box_empty, is the row's selection state read by the grocery button.
     */
    ArrayList<RecipeParent> recipeParents = new ArrayList<RecipeParent>();
    RelativeLayout black_overlay;
    /**
     * Built in onCreate from the app's package name and sent as the text of the share intent.
     */
    public static String SHARE_LINK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        pausedDuration = 0;
        SHARE_LINK = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        setContentView(R.layout.webview_recipe_detail);
        cd = new ConnectionDetector(RecipeDetailWithWebViewActivity.this);
        isRecipeDetailActivity = true;
        checkheart = false;
        final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        displayMetrics = getResources().getDisplayMetrics();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // getExtras is used without a null check, so the launching intent must carry extras; a
        // missing "is_fav" stays null only until a load overwrites it.
        Bundle bundle = getIntent().getExtras();
        recipeid = bundle.getString("recipe_id");
        is_fav = bundle.getString("is_fav");
        dm = new DisplayMetrics();
        is_selectall_clicked = false;
        isvideoloaded = false;
        progress = new ProgressDialog(RecipeDetailWithWebViewActivity.this);
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Views must be looked up before the listeners below and performSearch use them.
        initialise();
        cd = new ConnectionDetector(RecipeDetailWithWebViewActivity.this);
        db = new DBHandler(RecipeDetailWithWebViewActivity.this);
        // Every branch of performSearch dismisses this dialog, whether the data comes from the
        // network, the database or not at all.
        progress.show();
        progress.setMessage("Retrieving Data");
        progress.setCanceledOnTouchOutside(false);
        lv_ingredients.setVisibility(View.GONE);
        performSearch(recipeid);

        // Sends a plain text share whose subject is the fixed invitation and whose body is the
        // store link.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Recipe App - You should try this android app : ";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, SHARE_LINK);
                startActivity(sharingIntent);
            }
        });

        rb_ingredients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the list to its first row before the ingredient layout is shown again.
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

        // In portrait the screen closes with the favourite result; in landscape the first tap only
        // forces portrait, so a second tap is needed to leave.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configuration config = getResources().getConfiguration();
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Intent i = new Intent();
                    if (checkheart) {
                        // Result 1 tells the caller the favourite state changed an odd number of
                        // times here, 2 that it ended where it began.
                        setResult(1, i);
                    } else {
                        setResult(2, i);
                    }
                    RecipeDetailWithWebViewActivity.this.finish();
                    overridePendingTransition(0, 0);
                } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        iv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is made when the recipe has loaded; until then there is nothing to
                // select.
                if (ingredientAdapter == null) {
                    return;
                }
                // The else-if is always true when reached, so the tap toggles: every row and the
                // header icon switch together between ticked and empty.
                if (!is_selectall_clicked) {
                    is_selectall_clicked = true;
                    iv_selectall.setImageResource(R.drawable.box_tick);
                    for (RecipeParent parent : recipeParents) {
                        parent.setmIcon(R.drawable.box_tick);
                    }
                } else if (is_selectall_clicked) {
                    is_selectall_clicked = false;
                    iv_selectall.setImageResource(R.drawable.box_empty);
                    for (RecipeParent parent : recipeParents) {
                        parent.setmIcon(R.drawable.box_empty);
                    }
                }
                // The rows draw from recipeParents, so the adapter must be told after the icons
                // change.
                ingredientAdapter.notifyDataSetChanged();
            }
        });

        // mRecipeDetailsData stays null until the recipe has loaded, and the tap waits for it.
        iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecipeDetailsData == null) {
                    return;
                }
                // The heart only updates the local database, with no server call; a value other
                // than "0" or "1" makes the tap do nothing.
                if (is_fav.equals("0")) {
                    is_fav = "1";
                    iv_favourite.setImageResource(R.drawable.heart_red_white);
                    Toast.makeText(RecipeDetailWithWebViewActivity.this, "Added To My Recipes", Toast.LENGTH_SHORT).show();
                    db.addRecipe(mRecipeDetailsData);
                    // Flipping rather than setting means the result tracks net change: starting
                    // clear, add sets it, then remove clears it again and back reports 2.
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
                // Nothing to add until the recipe has loaded and made the adapter.
                if (ingredientAdapter == null) {
                    return;
                }
                RecipeParent recipeParent;
                boolean flag = false;
                int index = -1;
                // Walks the selectable rows in order and keeps index in step with the full
                // ingredient list so the right ingredient is stored.
                for (int i = 0; i < recipeParents.size(); i++) {
                    recipeParent = recipeParents.get(i);
                    // i is a position in recipeParents, which leaves out the blank-titled
                    // ingredients; index is the row's position in the recipe's full list.
                    do {
                        index++;
                    } while (mRecipeDetailIngredients.get(index).getTitle().equals(""));
                    if (recipeParent.getmIcon() == R.drawable.box_tick) {
                        flag = true;
                        db = new DBHandler(RecipeDetailWithWebViewActivity.this);
                        db.addIngredient(mRecipeDetailsData, index);
                    }
                }
                // flag is true when at least one row was ticked, choosing which message is shown.
                if (flag) {
                    Toast.makeText(RecipeDetailWithWebViewActivity.this, "Ingredients Added To Grocery List", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RecipeDetailWithWebViewActivity.this, "No Ingredient Selected", Toast.LENGTH_SHORT).show();
                }
                // The selection is cleared after every tap, whether or not anything was added.
                is_selectall_clicked = false;
                iv_selectall.setImageResource(R.drawable.box_empty);
                for (RecipeParent parent : recipeParents) {
                    parent.setmIcon(R.drawable.box_empty);
                }
                ingredientAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay is hidden on any return; the favourite state is read again from the server
        // only for RESULT_OK.
        black_overlay.setVisibility(View.GONE);
        if (resultCode == RESULT_OK) {
            checkHeart(recipeid);
        }
    }

    /**
     * Looks up every view this screen uses and creates the helpers; prefs must exist before
     * performSearch, which sends the user id.
     */
    public void initialise() {
        mVideo = (WebView) findViewById(R.id.video);
        iv_back = (ImageView) findViewById(R.id.iv_back);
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
        black_overlay = (RelativeLayout) findViewById(R.id.black_overlay);
        utils = new VideoUtility();
        prefs = new MyPreferences(RecipeDetailWithWebViewActivity.this);
    }

    /**
     * Needs mRecipeDetailsData and ingredientAdapter already set, as both load paths do before
     * calling it; it fills the views and starts the video.
     */
    public void setData() {

        // The favourite state shown is what the local database holds, not the intent extra.
        if (db.checkRecipe(mRecipeDetailsData.getRecipeId())) {
            this.is_fav = "1";
        } else {
            this.is_fav = "0";
        }
        getSupportActionBar().setTitle(mRecipeDetailsData.getTitle());
        String videoLink = mRecipeDetailsData.getVideoUrl();
        try {

            // The embedded player page runs JavaScript, so it is enabled before any content is
            // loaded.
            mVideo.getSettings().setJavaScriptEnabled(true);
            mVideo.getSettings().setPluginState(WebSettings.PluginState.ON);
            mVideo.getSettings().setUserAgentString("0");
            mVideo.setWebChromeClient(new WebChromeClient() {
            });
            // The video URL is reduced to an id, wrapped in an iframe by getHTML and loaded as
            // inline HTML with an empty base URL.
            String frameVideo = RecipeDetailWithYoutubePlayer.extractYTId(videoLink);
            String video = getHTML(frameVideo);
            mVideo.loadDataWithBaseURL("", video, "text/html", "UTF-8", "");
            mVideo.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                }
            });

        } catch (Exception e) {
            // A failure while setting up the video shows a toast and logs it, and the text fields
            // below are still filled.
            Toast.makeText(this, "Error connecting" + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("Error connecting", e.toString());
        }

        tv_recipe_title.setText(mRecipeDetailsData.getTitle());
        tv_views.setText(mRecipeDetailsData.getViews() + " views");
        tv_prep.setText("Prep : " + mRecipeDetailsData.getPrepTime() + " mins");
        tv_cook.setText("Cook : " + mRecipeDetailsData.getCookTime() + " mins");
        tv_serves.setText("Serves : " + mRecipeDetailsData.getServes());
        // "1" shows Easy, "2" Medium, and any other value, an empty string included, shows
        // Difficult.
        if (mRecipeDetailsData.getDificultyLevel().equals("1"))
            tv_difficulty.setText("Easy");
        else if (mRecipeDetailsData.getDificultyLevel().equals("2"))
            tv_difficulty.setText("Medium");
        else
            tv_difficulty.setText("Difficult");
        // An empty value shows the grey icon, "1" to "4" the matching chili count, and anything
        // else the fifth icon.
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
        } else
            iv_spicy.setBackgroundResource(R.drawable.chili_5_copy);
        // The heart icon also follows the local database, matching is_fav set above.
        if (db.checkRecipe(mRecipeDetailsData.getRecipeId())) {
            iv_favourite.setImageResource(R.drawable.heart_red_white);
        } else {
            iv_favourite.setImageResource(R.drawable.heart_orange);
        }

        // The list is sized after the adapter is attached, since setListViewHeightBasedOnChildren
        // measures rows from the adapter.
        lv_ingredients.setAdapter(ingredientAdapter);
        setListViewHeightBasedOnChildren(lv_ingredients);
    }

    /**
     * Online, the request is answered later in a callback; offline, a recipe saved locally is
     * shown at once, and an unsaved one shows the no-internet dialog.
     */
    public void performSearch(String recipeID) {
        if (cd.isConnectingToInternet()) {

            Rest_Client.get().
                    getRecipeDetails(recipeID, prefs.getUserId(), new Callback<PojoGetRecipeDetails>() {
                        @Override
                        public void success(final PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {
                            try {
                                // The flag is cleared in onPause, so a response that arrives while
                                // the screen is paused updates no views; onResume asks again.
                                if (isRecipeDetailActivity) {
                                    lv_ingredients.setVisibility(View.VISIBLE);
                                    mRecipeDetailsData = pojoGetRecipeDetails.getData();
                                    mRecipeDetailIngredients = mRecipeDetailsData.getIngredients();
                                    // The favourite flag is taken from the local database, not
                                    // from the server response.
                                    if (db.checkRecipe(mRecipeDetailsData.getRecipeId())) {
                                        is_fav = "1";
                                    } else {
                                        is_fav = "0";
                                    }
                                    // Blank titles are skipped, so recipeParents can be shorter
                                    // than the ingredient list; the grocery handler maps positions
                                    // back.
                                    for (int i = 0; i < mRecipeDetailsData.getIngredients().size(); i++) {
                                        RecipeParent recipeParent = new RecipeParent();
                                        recipeParent.setmIcon(R.drawable.box_empty);
                                        recipeParent.setmTitle(mRecipeDetailIngredients.get(i).getTitle());
                                        if (!recipeParent.getmTitle().equals("")) {
                                            recipeParents.add(recipeParent);
                                        }
                                    }
                                    ingredientAdapter = new RecipeDetailIngredientAdapter(RecipeDetailWithWebViewActivity.this, recipeParents);
                                    setData();
                                } else {
                                    reloadOnResume = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                cd.showRetrofitErrorToast();
                            }
                            // Dismissed on every successful response, whether or not the views
                            // were updated.
                            progress.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A failed request leaves the screen empty, with the dialog closed and
                            // the error toast shown.
                            progress.dismiss();
                            cd.showRetrofitErrorToast();
                            Log.d("Error", error.toString());
                        }

                    });
        } else if (!db.checkRecipe(recipeID)) {
            // Offline, only a recipe saved in My Recipes can be shown.
            progress.dismiss();
            cd.showNoInternetDialog();
        } else {
            // Offline with a saved copy, the recipe is rebuilt from the database and shown at
            // once, with no callback.
            progress.dismiss();
            lv_ingredients.setVisibility(View.VISIBLE);
            mRecipeDetailsData = db.getRecipeDetail(recipeID);
            mRecipeDetailIngredients = mRecipeDetailsData.getIngredients();
            for (int i = 0; i < mRecipeDetailsData.getIngredients().size(); i++) {
                RecipeParent recipeParent = new RecipeParent();
                recipeParent.setmIcon(R.drawable.box_empty);
                recipeParent.setmTitle(mRecipeDetailIngredients.get(i).getTitle());
                if (!recipeParent.getmTitle().equals("")) {
                    recipeParents.add(recipeParent);
                }
            }
            ingredientAdapter = new RecipeDetailIngredientAdapter(RecipeDetailWithWebViewActivity.this, recipeParents);
            setData();
        }
    }

    /**
     * Asks the server for the recipe again only to read its favourite flag, so the heart can turn
     * red after another screen changed it.
     */
    public void checkHeart(String recipeID) {
        if (cd.isConnectingToInternet()) {

            Rest_Client.get().
                    getRecipeDetails(recipeID, prefs.getUserId(), new Callback<PojoGetRecipeDetails>() {
                        @Override
                        public void success(final PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {
                            try {
                                if (isRecipeDetailActivity) {
                                    // Only "1" changes the view; a "0" leaves the heart and
                                    // checkheart as they were.
                                    is_fav = pojoGetRecipeDetails.getData().getIs_favorite();
                                    if (is_fav.equals("1")) {
                                        iv_favourite.setImageResource(R.drawable.heart_red_white);
                                        checkheart = true;
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception, such as a response with no data, is only printed.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The failure path also dismisses the progress dialog, though the
                            // success path does not touch it.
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
     * Marks the recipe as a favourite on the server, then saves it in the local database and flips
     * checkheart, as the local heart tap does.
     */
    public void makefavourite() {
        if (cd.isConnectingToInternet()) {

            Rest_Client.get().
                    makeFavourite(recipeid, prefs.getUserId(),
                            new Callback<PojoMakeFavourite>() {
                                @Override
                                public void success(final PojoMakeFavourite pojomakefavourite, Response response) {
                                    try {
                                        // The view and database update is skipped when the
                                        // response arrives after onPause, and nothing retries it.
                                        if (isRecipeDetailActivity) {
                                            is_fav = "1";
                                            String message = pojomakefavourite.getMsg();
                                            iv_favourite.setImageResource(R.drawable.heart_red_white);
                                            Toast.makeText(RecipeDetailWithWebViewActivity.this, "Added To My Recipes", Toast.LENGTH_SHORT).show();
                                            db.addRecipe(mRecipeDetailsData);
                                            // Every branch, including failure and no connection,
                                            // re-enables the heart and back buttons, so they end
                                            // enabled whatever the outcome.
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
     * Removes the favourite on the server, then from the local database; unlike makefavourite it
     * updates the views even after onPause.
     */
    public void removeFavouriteRecipe() {
        if (cd.isConnectingToInternet()) {

            Rest_Client.get().
                    removeRecipe(recipeid, prefs.getUserId(),
                            new Callback<PojoRemoveFavourite>() {
                                @Override
                                public void success(final PojoRemoveFavourite pojoremoveFavourite, Response response) {
                                    try {
                                        is_fav = "0";
                                        iv_favourite.setImageResource(R.drawable.heart_orange);
                                        // mRecipeDetailsData must be loaded, or this line throws
                                        // and only the catch below runs, re-enabling the buttons.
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
     * Shows the ingredient layout, hides the method layout and puts the adapter back, which is
     * null until the recipe has loaded.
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

    /**
     * Shows the method layout and hides the ingredient layout, the reverse of ingredientsmethod.
     */
    public void methodfunction() {
        if (layout4.getVisibility() == View.GONE) {
            layout4.setVisibility(View.VISIBLE);
        }
        if (layout2.getVisibility() == View.VISIBLE) {
            layout2.setVisibility(View.GONE);
        }
        // Clearing the adapter empties the list while the method text is shown. The text is
        // there only once the recipe has loaded.
        lv_ingredients.setAdapter(null);
        if (mRecipeDetailsData != null) {
            tv_recipe_name.setText(mRecipeDetailsData.getTitle());
            tv_steps.setText(mRecipeDetailsData.getMethod());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item calls the superclass back handling directly, so it skips this class's
        // onBackPressed and sets no result code here.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sizes the list to the full height of all its rows so it does not scroll on its own inside
     * the outer layout. It returns early when the list has no adapter, as after the method tab
     * clears it. Example: three rows of 48 px with a 2 px divider give 144 + 2 * 2 = 148 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Rows are measured at the list's current width with no height limit, so each reports its
        // full height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the recycled view, so adapters that reuse it
            // measure one view repeatedly.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // The first row is given layout params so that measure has params to read.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider height is added between each two rows.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    @Override
    protected void onPause() {
        // Cleared before the superclass call so callbacks that run after this point skip view
        // updates.
        isRecipeDetailActivity = false;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again before a reload so the new response is allowed to fill the views.
        isRecipeDetailActivity = true;
        if (reloadOnResume) {
            reloadOnResume = false;
            // The dialog is shown again because every path of performSearch dismisses it.
            progress.show();
            performSearch(recipeid);
        }
    }

    @Override
    public void onBackPressed() {
        // In portrait the back key does nothing while iv_back is disabled; otherwise it sets the
        // favourite result and closes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (iv_back.isEnabled()) {
                Intent i = new Intent();
                if (checkheart) {
                    setResult(1, i);
                } else {
                    setResult(2, i);
                }
                RecipeDetailWithWebViewActivity.this.finish();
                overridePendingTransition(0, 0);
                super.onBackPressed();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the back key only turns the screen to portrait, leaving the full-screen
            // video first.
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

        //Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status bar and stretches the video holder to the whole display
            // in pixels.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            video_holder.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Portrait gives the video holder 200 dp at full width: at density 2.0 that is 400 px,
            // at 3.0 it is 600 px.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                    getResources().getDisplayMetrics());
            video_holder.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, height));
        }
    }

    /**
     * Builds an iframe that loads the YouTube embed page for the given id with the fs=0 parameter;
     * the id is inserted as is, so null becomes the text null in the URL.
     */
    public String getHTML(String videoId) {

        String html = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%;padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/"
                + videoId
                + "?fs=0\" frameborder=\"0\" allowfullscreen autobuffer controls onclick=\"this.play()\">\n</iframe>\n";
        return html;
    }

}
