/*
 * Shows one recipe fetched from a REST service: a video header under a fading action bar, a list
 * header with the title, times, difficulty, spiciness and favourite state, and a checklist of
 * ingredients that can be saved to a local database. onCreate reads "recipe_id" and "is_fav" from
 * the launching intent, binds views in initialise, then performSearch requests the recipe
 * asynchronously. Its success callback builds one RecipeParent per ingredient, creates the adapter
 * and calls setData, which wires the video and fills the header. Until that callback runs,
 * mRecipeDetailsData, ingredientAdapter and mediaController are null, which is why several click
 * handlers return early.
 */
package com.belneza.recipeapp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belneza.recipeapp.Adapters.RecipeDetailIngredientAdapter;
import com.belneza.recipeapp.Connection.Rest_Client;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Extras.RecipeParent;
import com.belneza.recipeapp.Pojos.PojoGetRecipeDetails;
import com.belneza.recipeapp.Pojos.PojoMakeFavourite;
import com.belneza.recipeapp.Pojos.RecipeDetailIngredients;
import com.belneza.recipeapp.Pojos.RecipeDetailsData;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecipeDetailActivity extends Activity {

    RadioButton rb_ingredients, rb_method;
    TextView tv_add_to_grocery, tv_recipe_title, tv_views, tv_prep, tv_cook, tv_difficulty, tv_serves,
            tv_recipe_name, tv_steps;
    ImageView iv_spicy, iv_share,iv_favourite;
    /**
     * This field is static, so it is shared by every instance of this activity and can be reached
     * from other classes.
     */
    public static boolean is_selectall_clicked;
    public ImageView iv_selectall;
    MyPreferences prefs;
    VideoView mVideoView;
    /**
     * Replaced by the server's ingredient list on load; its order defines the index used by
     * recipeParents and by the grocery save.
     */
    private List<RecipeDetailIngredients> mRecipeDetailIngredients = new ArrayList<>();
    private RecipeDetailsData mRecipeDetailsData;
    /**
     * Both come from intent extras. In this class is_fav is only ever compared with "0"; "0" shows
     * the unfilled heart and allows the favourite request, and any other value shows the red
     * heart.
     */
    private String recipeid, is_fav;
    RecipeDetailIngredientAdapter ingredientAdapter;
    Bitmap thumbAsBitmap = null;
    BitmapDrawable thumbAsDrawable = null;
    ListView lv_ingredients;
    RelativeLayout layout2, layout4;
    MediaController mediaController;
    ProgressBar pbar;
    /**
     * One entry per ingredient, in the same order as mRecipeDetailIngredients. Each entry's icon
     * doubles as its checked state: box_tick means ticked, box_empty means not.
     */
    ArrayList<RecipeParent> recipeParents = new ArrayList<>();
    DisplayMetrics dm;
    DBHandler db;
    ImageButton iv_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        Bundle bundle = getIntent().getExtras();
        recipeid = bundle.getString("recipe_id");
        is_fav = bundle.getString("is_fav");
        dm = new DisplayMetrics();
        // The flag is static and outlives earlier instances, so it is reset here to match the
        // freshly built, all-empty checklist.
        is_selectall_clicked = false;

        // dm must be filled before it sizes the video view below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FadingActionBarHelper helper = new FadingActionBarHelper()
                .actionBarBackground(R.drawable.ab_background)
                .headerLayout(R.layout.video_header)
                .contentLayout(R.layout.activity_recipe_details)
                .headerOverlayLayout(R.layout.headeroverlayout);

        // initActionBar is called after createView, so the helper's action bar background is
        // applied once the composed header and content view are in place.
        setContentView(helper.createView(this));
        helper.initActionBar(this);

        // Must follow setContentView, because the views it looks up exist only in the content view
        // the helper built.
        initialise();

        // The spinner stays visible and the list stays hidden until performSearch succeeds; on
        // failure they are left as they are.
        pbar.setVisibility(View.VISIBLE);
        lv_ingredients.setVisibility(View.GONE);

        // Full screen width and a fixed height, both in pixels; on a 1080-pixel-wide screen the
        // video becomes 1080 x 400 pixels.
        RelativeLayout.LayoutParams videoviewlp = new RelativeLayout.LayoutParams(dm.widthPixels, 400);
        mVideoView.setLayoutParams(videoviewlp);
        mVideoView.requestFocus();
        mVideoView.invalidate();

        // Returns at once; the listeners registered below can fire before any data arrives.
        performSearch(recipeid);

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared title is there only once the recipe has loaded.
                if (mRecipeDetailsData == null) {
                    return;
                }
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Title : ");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mRecipeDetailsData.getTitle());
                startActivity(sharingIntent);
            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While playing, the button only rewinds to 1 ms and keeps playing. Otherwise it
                // hides itself and starts playback. Until setData has set the video up, there is
                // nothing to play.
                if(mediaController == null){
                    return;
                }
                if(mVideoView.isPlaying()){
                    mVideoView.seekTo(1);
                }
                else{
                    iv_play.setVisibility(View.GONE);
                    mediaController.show();
                    mVideoView.start();
                }
            }
        });



        rb_ingredients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ingredientsmethod();
            }
        });

        rb_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methodfunction();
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
                // Toggles between ticking and clearing every ingredient. The header image and each
                // RecipeParent icon are set to the same drawable, and notifyDataSetChanged makes
                // the adapter redraw the rows from those icons.
                if (!is_selectall_clicked) {
                    is_selectall_clicked = true;
                    iv_selectall.setImageResource(R.drawable.box_tick);

                    for (RecipeParent rp : recipeParents) {
                        rp.setmIcon(R.drawable.box_tick);
                    }

                } else if(is_selectall_clicked){
                    is_selectall_clicked = false;
                    iv_selectall.setImageResource(R.drawable.box_empty);

                    for (RecipeParent rp : recipeParents) {
                        rp.setmIcon(R.drawable.box_empty);
                    }
                }
                ingredientAdapter.notifyDataSetChanged();
            }
        });


        iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty user id means no one is logged in, so Login opens instead, with request
                // code 1 and no transition animation; its result reaches onActivityResult.
                if(prefs.getUserId().equals("")){
                    Intent i = new Intent(RecipeDetailActivity.this, Login.class);
                    startActivityForResult(i, 1);
                    overridePendingTransition(0, 0);
                }
                else{
                    // Only a recipe that is not yet a favourite is sent. The heart turns red
                    // before the server answers, and is_fav itself stays "0", so each later tap
                    // sends the request again.
                    if(is_fav.equals("0")){
                        iv_favourite.setImageResource(R.drawable.heart_red_white);
                        makefavourite();
                    }
                }
            }
        });

        tv_add_to_grocery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean flag = false;

                // The loop index is passed as the ingredient position, which relies on
                // recipeParents matching the server list's order. Before loading, the list is
                // empty and nothing is saved.
                for(int i=0; i<recipeParents.size();i++ )
                {
                    RecipeParent aListItem = recipeParents.get(i);

                    if (aListItem.getmIcon() == R.drawable.box_tick) {
                        flag = true;
                        db = new DBHandler(RecipeDetailActivity.this);
                        db.addIngredient(mRecipeDetailsData, i);
                    }
                }

                // The toast appears only if at least one ingredient was ticked and saved.
                if(flag){
                    Toast.makeText(RecipeDetailActivity.this, "Data Added!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to 1 ms so the first frame shows again; the play button stays hidden.
                mVideoView.seekTo(1);
            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            // Kept in the listener object, so the pause position carries over to the next touch
            // that resumes playback.
            int position;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(mediaController == null){
                    return false;
                }
                // Each touch event pauses a playing video and records where it stopped, or resumes
                // from the recorded position. Returning false leaves the event unconsumed, so the
                // VideoView still handles it.
                if(mVideoView.isPlaying()){
                    mVideoView.pause();
                    mediaController.show();
                    position = mVideoView.getCurrentPosition();
                }
                else{
                    mVideoView.seekTo(position);
                    mVideoView.start();
                    mediaController.show();
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                // Shows the "userId" extra sent back by Login; any other result code is ignored.
                Toast.makeText(RecipeDetailActivity.this, "user Id : " + data.getStringExtra("userId"), Toast.LENGTH_LONG).show();

            }
    }

    /**
     * Most controls live in a header layout inflated here without a parent and added to the
     * ingredient list. They are therefore found through header.findViewById, and they scroll with
     * the list.
     */
    public void initialise() {

        mVideoView = (VideoView) findViewById(R.id.video_header);
        iv_play = (ImageButton) findViewById(R.id.iv_play);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        lv_ingredients = (ListView) findViewById(android.R.id.list);


        View header = getLayoutInflater().inflate(R.layout.listviewheader, null);

        // The header is added here, before any adapter is set on the list.
        lv_ingredients.addHeaderView(header);

        layout2 = (RelativeLayout) header.findViewById(R.id.layout2);
        layout4 = (RelativeLayout) header.findViewById(R.id.layout4);
        tv_recipe_title = (TextView) header.findViewById(R.id.tv_recipe_detail_title);
        tv_views = (TextView) header.findViewById(R.id.tv_views);
        tv_prep = (TextView) header.findViewById(R.id.tv_detail_prep);
        tv_cook = (TextView) header.findViewById(R.id.tv_detail_cook);
        tv_difficulty = (TextView) header.findViewById(R.id.tv_detail_difficulty);
        tv_serves = (TextView) header.findViewById(R.id.tv_detail_serves);
        tv_add_to_grocery = (TextView) header.findViewById(R.id.tv_add_to_grocery);
        tv_recipe_name = (TextView) header.findViewById(R.id.tv_recipe_detail_name);
        tv_steps = (TextView) header.findViewById(R.id.tv_steps);
        iv_spicy = (ImageView) header.findViewById(R.id.iv_detail_spicy);
        iv_selectall = (ImageView) header.findViewById(R.id.iv_selectall);
        iv_favourite = (ImageView) header.findViewById(R.id.iv_favourite);
        iv_share = (ImageView) header.findViewById(R.id.iv_share);
        rb_ingredients = (RadioButton) header.findViewById(R.id.rb_ingredients);
        rb_method = (RadioButton) header.findViewById(R.id.rb_method);


        // Session Manager
        prefs = new MyPreferences(RecipeDetailActivity.this);
    }

    /**
     * Requires mRecipeDetailsData and ingredientAdapter, so it is only called from performSearch's
     * success callback, after both are assigned.
     */
    public void setData() {

        String link = mRecipeDetailsData.getVideoUrl();

        // If preparing the video throws, a toast reports it, but the rest of the header is still
        // filled in below.
        try {
            // Start the MediaController

            mediaController = new MediaController(RecipeDetailActivity.this);
            // The controller is anchored to the video view so its controls appear over the video.
            mediaController.setAnchorView(mVideoView);
            // Get the URL from String VideoURL
            Uri video = Uri.parse(link);
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoURI(video);

        } catch (Exception e) {
            Toast.makeText(RecipeDetailActivity.this, "Error connecting" + e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("Error connecting", e.toString());
        }


        tv_recipe_title.setText(mRecipeDetailsData.getTitle());

        // A view count of 120 is shown as "120 views".
        tv_views.setText(mRecipeDetailsData.getViews() + " views");

        tv_prep.setText("Prep : " + mRecipeDetailsData.getPrepTime() + " mins");

        tv_cook.setText("Cook : " + mRecipeDetailsData.getCookTime() + " mins");

        tv_serves.setText("Serves : " + mRecipeDetailsData.getServes());

        // "1" shows Easy and "2" shows Medium; any other value, including an unexpected one, shows
        // Difficult.
        if (mRecipeDetailsData.getDificultyLevel().equals("1")) {
            tv_difficulty.setText("Easy");
        } else if (mRecipeDetailsData.getDificultyLevel().equals("2")) {
            tv_difficulty.setText("Medium");
        } else {
            tv_difficulty.setText("Difficult");
        }

        // Levels "1" to "4" pick the matching chili image; every other value falls through to the
        // five-chili image.
        if (mRecipeDetailsData.getSpicy().equals("1")) {
            iv_spicy.setBackgroundResource(R.drawable.chili_1_copy);
        } else if (mRecipeDetailsData.getSpicy().equals("2")) {
            iv_spicy.setBackgroundResource(R.drawable.chili_2_copy);
        } else if (mRecipeDetailsData.getSpicy().equals("3")) {
            iv_spicy.setBackgroundResource(R.drawable.chili_3_copy);
        } else if (mRecipeDetailsData.getSpicy().equals("4")) {
            iv_spicy.setBackgroundResource(R.drawable.chili_4_copy);
        } else {
            iv_spicy.setBackgroundResource(R.drawable.chili_5_copy);
        }

        // The heart reflects the value passed in the intent, not anything in the server response.
        if(is_fav.equals("0")) {
            iv_favourite.setImageResource(R.drawable.heart_orange);
        } else {
            iv_favourite.setImageResource(R.drawable.heart_red_white);
        }

        // Attaching the adapter makes the ingredient rows appear below the header.
        lv_ingredients.setAdapter(ingredientAdapter);


    }


    /**
     * Fetches the recipe with the given id; the second argument "1" is passed unchanged. Both
     * callbacks touch views, relying on Retrofit's Android callbacks running on the main thread.
     */
    public void performSearch(String recipeID) {

        Rest_Client.get().getRecipeDetails(recipeID, "1", new Callback<PojoGetRecipeDetails>() {
            @Override
            public void success(PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {

                pbar.setVisibility(View.GONE);
                lv_ingredients.setVisibility(View.VISIBLE);

                mRecipeDetailsData = pojoGetRecipeDetails.getData();
                mRecipeDetailIngredients = mRecipeDetailsData.getIngredients();

                // Each ingredient gets an unticked RecipeParent carrying its title, appended in
                // server order.
                for (int i = 0; i < mRecipeDetailsData.getIngredients().size(); i++) {
                    RecipeParent rprent = new RecipeParent();
                    rprent.setmIcon(R.drawable.box_empty);
                    rprent.setmTitle(mRecipeDetailIngredients.get(i).getTitle());
                    recipeParents.add(rprent);
                }

                // Created before setData, because setData attaches it to the list.
                ingredientAdapter = new RecipeDetailIngredientAdapter(RecipeDetailActivity.this, recipeParents);
                setData();

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(RecipeDetailActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Sends the recipe id with the stored user id and shows the server's message. On failure the
     * error is shown, but the heart set by the click handler stays red.
     */
    public void makefavourite(){
        Rest_Client.get().makeFavourite(recipeid, prefs.getUserId(), new Callback<PojoMakeFavourite>() {
            @Override
            public void success(PojoMakeFavourite pojoMakeFavourite, Response response) {
                String msg = pojoMakeFavourite.getMsg();
                Toast.makeText(RecipeDetailActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(RecipeDetailActivity.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Shows the ingredients section, hides the method section and reattaches the adapter that
     * methodfunction removed. Before loading, the adapter is null, so no ingredient rows appear.
     */
    public void ingredientsmethod() {

        if(layout2.getVisibility()==View.GONE){
            layout2.setVisibility(View.VISIBLE);
        }
        if(layout4.getVisibility()==View.VISIBLE){
            layout4.setVisibility(View.GONE);
        }

        lv_ingredients.setAdapter(ingredientAdapter);
    }


    public void methodfunction() {

        if(layout4.getVisibility()==View.GONE){
            layout4.setVisibility(View.VISIBLE);
        }
        if(layout2.getVisibility()==View.VISIBLE){
            layout2.setVisibility(View.GONE);
        }

        // Clearing the adapter removes the ingredient rows while the method section is shown.
        lv_ingredients.setAdapter(null);

        // The name is there only once the recipe has loaded.
        if (mRecipeDetailsData != null) {
            tv_recipe_name.setText(mRecipeDetailsData.getTitle());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a video thumbnail on a background thread from the path or URL given as the first
     * parameter.
     */
    public class MyAsync extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            String objectURL = params[0];

            // createVideoThumbnail returns null when no frame can be read, and extractThumbnail
            // then returns null as well. Otherwise the image is scaled and center-cropped to fill
            // 400 x 400.
            Bitmap bitmap =
                    ThumbnailUtils.createVideoThumbnail(objectURL,
                            MediaStore.Video.Thumbnails.MINI_KIND);

            // Resize the thumbnail to a 400x400 bitmap.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);

            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

        }
    }
}
