/*
 * Drives a slot-machine style recipe picker with three horizontal wheels (dish type, ingredient
 * and ready time) and a row of featured recipes. All four rows are filled by one network call, or
 * from lists cached in preferences when offline. A spin starts from the button or a phone shake
 * and scrolls each unlocked wheel by a random 20 to 50 items. When a wheel stops, its scroll
 * listener snaps the item under the list centre into place, stores that item's id in a static
 * field and, after a 10 ms hop through a worker thread, calls check. check searches only once
 * isDishClicked, isIngredientClicked and isReadyTimeClicked are all true, shows the match count on
 * the button, and a later tap on that button opens the result screen with the stored ids.
 */
package com.belneza.recipeapp.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneza.recipeapp.Activities.MainActivity;
import com.belneza.recipeapp.Activities.RecipeDetailWithYoutubePlayer;
import com.belneza.recipeapp.Activities.SpinResultActivity;
import com.belneza.recipeapp.Adapters.DishAdapter;
import com.belneza.recipeapp.Adapters.FeaturedRecipeAdapter;
import com.belneza.recipeapp.Adapters.IngredientsAdapter;
import com.belneza.recipeapp.Adapters.ReadyTimeAdapter;
import com.belneza.recipeapp.Connection.Rest_Client;
import com.belneza.recipeapp.Pojos.Datum;
import com.belneza.recipeapp.Pojos.Dish_type;
import com.belneza.recipeapp.Pojos.FeaturedRecipes;
import com.belneza.recipeapp.Pojos.Ingredient;
import com.belneza.recipeapp.Pojos.PojoSearchRecipes;
import com.belneza.recipeapp.Pojos.Pojogetalltypes;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.SensorDetector.ShakeDetector;
import com.belneza.recipeapp.Utilities.ConnectionDetector;
import com.belneza.recipeapp.Utilities.Constants;
import com.belneza.recipeapp.Utilities.PlayAudio;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Selection state lives in public static fields, so it is shared by every instance of this
 * fragment and readable from other classes. It outlives any one view, which is why onCreateView
 * resets it.
 */
public class SpinFragment extends Fragment {
    /**
     * spin skips any wheel whose is...Clicked flag is true, and check searches only when all three
     * are true; onCreateView resets them to false. Each *_tick flag copies its wheel's flag
     * whenever check runs for that wheel. shakefacility goes false while a spin or search runs and
     * back to true when a wheel goes idle or the search ends. OnItemClick turns true when the
     * tapped item is already centred.
     */
    public static boolean shakefacility, OnItemClick, isDishClicked, isIngredientClicked, isReadyTimeClicked, ingredient_tick, dish_tick, readytime_tick;
    /**
     * recipe_id and ingredient_id hold the id of the centred dish and ingredient. readyTime holds
     * the centred time as a string, with "Any" stored as "0" and "Slow Cook" as "100". All three
     * are sent in the search and passed to SpinResultActivity.
     */
    public static String recipe_id, ingredient_id, readyTime;
    /**
     * Index in the matching list of the centred entry. It is -2 before any wheel has settled, -1
     * while that wheel is dragged, flung or just tapped, and otherwise the adapter position modulo
     * the list size.
     */
    public static int centerposdish = -2, centerposingredients = -2, centerpostime = -2;
    /**
     * The adapters are built over these very list objects, so adding to or clearing a list
     * followed by notifyDataSetChanged is how rows change.
     */
    public List<Dish_type> dishes = new ArrayList<>();
    public List<Ingredient> ingredients = new ArrayList<>();
    public List<String> ready_time = new ArrayList<>();
    public List<FeaturedRecipes> featuredRecipesList = new ArrayList<>();
    ConnectionDetector mConnectionDetector;
    Button btn_spin;
    TextView tv_head, tv_header_dish, tv_header_ingredients, tv_header_time, tv_header_feature;
    View header_dish, header_ingredients, header_time, header_feature;
    HListView lv_dish, lv_ingredients, lv_time, lv_featured;
    DishAdapter mDishType;
    IngredientsAdapter mIngredients;
    ReadyTimeAdapter mReadyTime;
    FeaturedRecipeAdapter mFeaturedRecipe;
    private List<Datum> mDatums = new ArrayList<>();
    LinearLayout ll_mainlayout;
    MyPreferences mPrefs;
    /**
     * Retry counters for getRecipes and getData. A failure whose text equals
     * Constants.ERROR_MESSAGE increments one, a successful response resets it to 0, and
     * onCreateView zeroes both.
     */
    private static int COUNT_ALL_RECIPE = 0;
    private static int COUNT_DATA = 0;
    InputMethodManager imm;

    /**
     * The shake detector is registered on the accelerometer in onResume and unregistered in
     * onPause, so shakes are only heard while the fragment is in front.
     */
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    private LayoutInflater mInflater;
    private View mRootView;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because these flags are static, each new view starts clean: nothing locked, no ticks,
        // shaking allowed and both retry counts at zero.
        OnItemClick = false;
        isDishClicked = false;
        isIngredientClicked = false;
        isReadyTimeClicked = false;
        dish_tick = false;
        ingredient_tick = false;
        readytime_tick = false;
        shakefacility = true;
        COUNT_ALL_RECIPE = 0;
        COUNT_DATA = 0;
        // These helpers must exist before intialise runs, because performSearch, called from
        // inside it, uses mConnectionDetector and mPrefs.
        mConnectionDetector = new ConnectionDetector(getActivity());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mPrefs = new MyPreferences(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        mRootView =  mInflater.inflate(R.layout.fragment_spin, container, false);
        // intialise looks up every view from mRootView, so the inflate above must come first.
        intialise();
        return mRootView;
    }

    /**
     * Finds the views, attaches adapters over the shared lists, starts loading data and moves the
     * three wheels far from position 0. It then installs the shake, button, scroll and item-click
     * listeners. It must run after inflation and before onResume, which uses btn_spin, the wheels
     * and mSensorManager.
     */
    public  void intialise(){
        // Find views

        lv_dish = (HListView) mRootView.findViewById(R.id.hListView1);
        lv_ingredients = (HListView) mRootView.findViewById(R.id.hListView2);
        lv_time = (HListView) mRootView.findViewById(R.id.hListView3);
        lv_featured = (HListView) mRootView.findViewById(R.id.hListView4);
        btn_spin = (Button) mRootView.findViewById(R.id.btn_spin);

        // Each header is an included layout with its own tv_header child, so the same id is looked
        // up inside each header view rather than in mRootView.
        header_dish = mRootView.findViewById(R.id.dish);
        header_ingredients = mRootView.findViewById(R.id.ingredients);
        header_time = mRootView.findViewById(R.id.readytime);
        header_feature = mRootView.findViewById(R.id.featured);

        // Initialize Views
        tv_header_dish = (TextView) header_dish.findViewById(R.id.tv_header);
        tv_header_ingredients = (TextView) header_ingredients.findViewById(R.id.tv_header);
        tv_header_time = (TextView) header_time.findViewById(R.id.tv_header);
        tv_header_feature = (TextView) header_feature.findViewById(R.id.tv_header);

        tv_header_dish.setText("Dish Type");
        tv_header_ingredients.setText("Ingredients");
        tv_header_time.setText("Ready In");
        tv_header_feature.setText("Featured Recipe");

        // New adapters start over the still-empty lists; performSearch adds the rows afterwards.
        mReadyTime = new ReadyTimeAdapter(getActivity(), ready_time);
        mIngredients = new IngredientsAdapter(getActivity(), ingredients);
        mDishType = new DishAdapter(getActivity(), dishes);
        mFeaturedRecipe = new FeaturedRecipeAdapter(getActivity(), featuredRecipesList);

        lv_dish.setAdapter(mDishType);
        lv_ingredients.setAdapter(mIngredients);
        lv_time.setAdapter(mReadyTime);
        lv_featured.setAdapter(mFeaturedRecipe);

        // When online, the lists fill asynchronously, so the wheels can still be empty when
        // setSelection runs below. The success callback centres them again once the data is in.
        performSearch();

        // 1073741823 is half of Integer.MAX_VALUE, which leaves equal room to scroll either way.
        // The handlers map any position back into a list with position % size. For example, with
        // the seven ready times, 1073741823 % 7 = 0, which is the "15" entry.
        lv_dish.setSelection(1073741823);
        lv_ingredients.setSelection(1073741823);
        lv_time.setSelection(1073741823);
        // A transparent selector means a tap or drag draws no selector over the wheel items.
        lv_dish.setSelector(R.color.transparent);
        lv_ingredients.setSelector(R.color.transparent);
        lv_time.setSelector(R.color.transparent);
        lv_featured.setSelector(R.color.transparent);

        // Building the detector here has no effect until onResume registers it with the sensor
        // manager.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mShakeDetector = new ShakeDetector();


        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                // With all three wheels locked a shake does nothing, since a spin would move none
                // of them; otherwise it starts a spin just like the button.
                if (isDishClicked && isIngredientClicked && isReadyTimeClicked)
                {

                }
                else {
                    spin();
                }
            }
        });


        btn_spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text doubles as its state. "Spin" starts a spin, and the two
                // failure texts make a tap do nothing. Any other text, such as "3 Recipes Found",
                // opens SpinResultActivity with the stored selection.
                if (btn_spin.getText().equals("Spin")) {
                    spin();
                } else {
                    if (btn_spin.getText().equals("No Recipe Found")
                            || btn_spin.getText().equals("No Internet Connection")) {
                    } else {
                        MainActivity.fragment_in_use = -1;
                        Intent spinresult = new Intent(getActivity(), SpinResultActivity.class);
                        Bundle b = new Bundle();
                        b.putString("recipe_id", recipe_id);
                        b.putString("ingredient_id", ingredient_id);
                        // The listeners normally convert readyTime already; the mapping is
                        // repeated here so a label is never passed on. For example, "Slow Cook"
                        // leaves as "100" while "45" stays "45".
                        if (readyTime.equals("Any")) {
                            readyTime = "0";
                        } else if (readyTime.equals("Slow Cook")) {
                            readyTime = "100";
                        }
                        b.putString("ready_time", readyTime);
                        spinresult.putExtras(b);
                        getActivity().startActivity(spinresult);
                        // overridePendingTransition(0, 0) switches off the animation between the
                        // two activities.
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
            }
        });

        // All three wheel listeners follow one pattern. On idle they stop the sound, re-enable the
        // button, snap the centred item, store its id and call check after 10 ms. On drag or fling
        // they clear the centre index and put the button back to "Spin", so a tap cannot open
        // results for a selection that is changing.
        lv_dish.setOnScrollListener(new HListView.OnScrollListener() {
            int scroll_state;

            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                // Idle is reported when a drag, a fling or a smooth scroll started in code comes
                // to rest, which includes the end of a spin.
                if (scrollState == HListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The first wheel to settle stops the sound, even if the other two are still
                    // turning.
                    stopAudio();
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_IDLE;
                    // spin disabled the button; whichever wheel settles first makes it clickable
                    // again.
                    btn_spin.setClickable(true);
                    shakefacility = true;
                    // movetocenter starts the snap scroll and returns the adapter position of the
                    // item under the centre; it returns 0 when no child was found.
                    int location = movetocenter(view);
                    if (dishes.size() != 0) {
                        // Example: with 7 dishes and the wheel resting at 1073741825, 1073741825 %
                        // 7 = 2, so the third dish becomes the selection.
                        centerposdish = location % dishes.size();
                        recipe_id = dishes.get(centerposdish).getId();
                        mDishType.notifyDataSetChanged();
                    }

                    // check is posted from a worker thread after 10 ms instead of running inline.
                    // The finally block makes it run even if the sleep is interrupted, and
                    // runOnUiThread brings it back to the thread that may touch the button and
                    // lists.
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        check("first");
                                    }
                                });
                            }
                        }
                    });

                    thread.start();
                }
                else if (scrollState == HListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                    // -1 means no dish counts as centred while the finger is moving the wheel.
                    centerposdish = -1;
                    mDishType.notifyDataSetChanged();
                    if(btn_spin.getText()!="Spin")
                    {
                        btn_spin.setText("Spin");

                    }
                }
                else {
                    // Any other state is a fling; only the centre index and the button text are
                    // reset here.
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_FLING;
                    centerposdish = -1;
                    if(btn_spin.getText()!="Spin")
                    {
                        btn_spin.setText("Spin");
                    }
                }
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });

        // Same steps as the dish listener, but it stores ingredient_id and reports the wheel to
        // check as "second".
        lv_ingredients.setOnScrollListener(new HListView.OnScrollListener() {
            int scroll_state;

            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                if (scrollState == HListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    stopAudio();
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_IDLE;
                    btn_spin.setClickable(true);
                    shakefacility = true;
                    int location = movetocenter(view);

                    if (ingredients.size() != 0) {
                        // The list includes the "Any" entry with id "0" appended by performSearch,
                        // so that entry can be the selection too.
                        centerposingredients = location % ingredients.size();
                        ingredient_id = ingredients.get(centerposingredients).getId();
                        mIngredients.notifyDataSetChanged();
                    }
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                Thread.sleep(10);


                            } catch (InterruptedException e) {
                                e.printStackTrace();

                            } finally {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        check("second");
                                    }
                                });
                            }
                        }
                    });

                    thread.start();
                }
                else if (scrollState == HListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                    centerposingredients = -1;
                    mIngredients.notifyDataSetChanged();
                    if(btn_spin.getText()!="Spin")
                    {
                        btn_spin.setText("Spin");
                    }
                }
                else {
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_FLING;
                    centerposingredients = -1;
                    if(btn_spin.getText()!="Spin")
                    {
                        btn_spin.setText("Spin");
                    }
                }
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });


        // Same steps as the dish listener, but for ready time. The stored value goes through the
        // label mapping, and check is told "third".
        lv_time.setOnScrollListener(new HListView.OnScrollListener() {
            int scroll_state;

            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                if (scrollState == HListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    stopAudio();
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_IDLE;
                    btn_spin.setClickable(true);
                    shakefacility = true;
                    int location = movetocenter(view);

                    if (ready_time.size() != 0) {
                        // Example: with the seven times from addReadyTime, resting at 1073741828
                        // gives 1073741828 % 7 = 5. That is "Slow Cook", which is stored as "100".
                        centerpostime = location % ready_time.size();
                        readyTime = ready_time.get(centerpostime);
                        if (readyTime.equals("Any")) {
                            readyTime = "0";
                        } else if (readyTime.equals("Slow Cook")) {
                            readyTime = "100";
                        }
                        mReadyTime.notifyDataSetChanged();
                    }

                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        check("third");
                                    }
                                });
                            }

                        }
                    });

                    thread.start();

                }
                else if (scrollState == HListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                    centerpostime = -1;
                    mReadyTime.notifyDataSetChanged();
                    if(btn_spin.getText()!="Spin")
                    {
                        btn_spin.setText("Spin");
                    }
                }
                else {
                    scroll_state = HListView.OnScrollListener.SCROLL_STATE_FLING;
                    centerpostime = -1;
                    if(btn_spin.getText()!="Spin")
                    {
                        btn_spin.setText("Spin");
                    }
                }
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });


        // Tapping a dish either scrolls it to the centre or, when it already sits there, confirms
        // it. The centre index is cleared first and is set again only in the confirm branch.
        lv_dish.setOnItemClickListener(new HListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                centerposdish = -1;
                mDishType.notifyDataSetChanged();

                // Hit rectangles are in the list's own coordinates, so half its width and height
                // is the point to test each child against.
                int listViewCenterX = lv_dish.getWidth() / 2;
                int listViewCenterY = lv_dish.getHeight() / 2;
                int i = 0;
                Rect rect = new Rect();
                for (i = 0; i < lv_dish.getChildCount(); i++) {
                    View child = lv_dish.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(listViewCenterX, listViewCenterY)) {

                        int pos = lv_dish.getPositionForView(child);
                        if (pos != position) {
                            // The offset puts the item's left edge where its middle meets the list
                            // centre. For example, a list 1080 wide and a child 200 wide give 540
                            // - 100 = 440.
                            int offset = listViewCenterX - child.getWidth() / 2;
                            lv_dish.smoothScrollToPositionFromLeft(position, offset);
                            if (dishes.size() != 0) {
                                // The id is taken from the tapped position straight away; when the
                                // scroll ends, the idle branch of the scroll listener stores the
                                // id of the item the wheel actually rests on.
                                recipe_id = dishes.get(position % dishes.size()).getId();
                            }
                        } else if (pos == position) {
                            // Confirming sets OnItemClick and the centre index without any scroll,
                            // so no idle event follows; the id is stored here instead.
                            OnItemClick = true;
                            if (dishes.size() != 0) {
                                centerposdish = position % dishes.size();
                                recipe_id = dishes.get(centerposdish).getId();
                            }
                            mDishType.notifyDataSetChanged();

                        }
                        break;
                    }
                }
                // This is the same 10 ms hop as in the scroll listeners. If the dish wheel is not
                // locked, the button first goes back to "Spin".
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(10);


                        } catch (InterruptedException e) {
                            e.printStackTrace();

                        } finally {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDishClicked) {
                                        btn_spin.setText("Spin");
                                        check("first");

                                    } else
                                        check("first");
                                }
                            });

                        }

                    }
                });

                thread.start();
            }
        });


        // Mirrors the dish tap handler for the ingredient wheel, storing ingredient_id and
        // reporting "second" to check.
        lv_ingredients.setOnItemClickListener(new HListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                centerposingredients = -1;
                mIngredients.notifyDataSetChanged();
                int listViewCenterX = lv_ingredients.getWidth() / 2;
                int listViewCenterY = lv_ingredients.getHeight() / 2;
                int i = 0;
                Rect rect = new Rect();
                for (i = 0; i < lv_ingredients.getChildCount(); i++) {
                    View child = lv_ingredients.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(listViewCenterX, listViewCenterY)) {

                        int pos = lv_ingredients.getPositionForView(child);
                        if (pos != position) {
                            int offset = listViewCenterX - child.getWidth() / 2;
                            lv_ingredients.smoothScrollToPositionFromLeft(position, offset);
                            if (ingredients.size() != 0) {
                                ingredient_id = ingredients.get(position % ingredients.size()).getId();
                            }
                        } else if (pos == position) {
                            OnItemClick = true;
                            if (ingredients.size() != 0) {
                                centerposingredients = position % ingredients.size();
                                ingredient_id = ingredients.get(centerposingredients).getId();
                            }
                            mIngredients.notifyDataSetChanged();
                        }
                        break;
                    }
                }

                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!isIngredientClicked) {
                                        btn_spin.setText("Spin");
                                        check("second");
                                    } else
                                        check("second");
                                }
                            });

                        }

                    }
                });
                thread.start();
            }
        });

        // Mirrors the dish tap handler for the time wheel. Both branches pass the chosen label
        // through the "Any" and "Slow Cook" mapping before storing it.
        lv_time.setOnItemClickListener(new HListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                centerpostime = -1;
                mReadyTime.notifyDataSetChanged();
                int listViewCenterX = lv_time.getWidth() / 2;
                int listViewCenterY = lv_time.getHeight() / 2;
                int i = 0;
                Rect rect = new Rect();
                for (i = 0; i < lv_time.getChildCount(); i++) {
                    View child = lv_time.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(listViewCenterX, listViewCenterY)) {

                        int pos = lv_time.getPositionForView(child);
                        if (pos != position) {
                            int offset = listViewCenterX - child.getWidth() / 2;
                            lv_time.smoothScrollToPositionFromLeft(position, offset);
                            if (ready_time.size() != 0) {
                                readyTime = ready_time.get(position % ready_time.size());
                            }
                            // This is the same mapping as in the scroll listener, so a tap on
                            // "Any" stores "0".
                            if (readyTime.equals("Any")) {
                                readyTime = "0";
                            } else if (readyTime.equals("Slow Cook")) {
                                readyTime = "100";
                            }
                        } else if (pos == position) {
                            OnItemClick = true;
                            if (ready_time.size() != 0) {
                                centerpostime = position % ready_time.size();
                                readyTime = ready_time.get(centerpostime);
                                if (readyTime.equals("Any")) {
                                    readyTime = "0";
                                } else if (readyTime.equals("Slow Cook")) {
                                    readyTime = "100";
                                }
                            }
                            mReadyTime.notifyDataSetChanged();
                        }
                        break;
                    }
                }

                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    if (!isReadyTimeClicked) {
                                        btn_spin.setText("Spin");
                                        check("third");
                                    } else
                                        check("third");
                                }
                            });

                        }

                    }
                });
                thread.start();
            }
        });


        // A tap on a featured recipe opens the detail screen for that recipe with is_fav "0",
        // mapping the position back with % size. Offline, it shows the no-internet dialog, and an
        // empty list ignores taps.
        lv_featured.setOnItemClickListener(new HListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (featuredRecipesList.size() != 0) {
                    if( mConnectionDetector.isConnectingToInternet()) {
                        Intent intent = new Intent(getActivity(), RecipeDetailWithYoutubePlayer.class);
                        intent.putExtra("recipe_id", featuredRecipesList.get(position % featuredRecipesList.size()).getId());
                        intent.putExtra("is_fav", "0");
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                    else
                    {
                        mConnectionDetector.showNoInternetDialog();
                    }
                }
            }
        });
    }

    /**
     * Finds the child covering the list centre, smooth-scrolls it so its middle lands on the
     * centre and returns its adapter position. Callers take that position modulo a list size to
     * get the selection. If neither probe finds a child, nothing scrolls and 0 is returned.
     */
    public int movetocenter(AbsHListView absHListView) {
        int listViewCenterX = absHListView.getWidth() / 2;
        int listViewCenterY = absHListView.getHeight() / 2;
        int i = 0;
        int position = 0;
        Rect rect = new Rect();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        DisplayMetrics displayMetrics = getActivity().getResources()
                .getDisplayMetrics();
        // Item width in pixels is the time_width dimension scaled by xdpi / 160. For example, 60
        // from getDimension on a screen with xdpi 320 gives round(60 * 2) = 120.
        int time_list_width = Math.round(getActivity().getResources().getDimension(
                R.dimen.time_width)
                * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

        boolean check = false;
        for (i = 0; i < absHListView.getChildCount(); i++) {
            View child = absHListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(listViewCenterX, listViewCenterY)) {
                check = true;
                position = absHListView.getPositionForView(child);
                int offset = listViewCenterX - child.getWidth() / 2;
                absHListView.smoothScrollToPositionFromLeft(position, offset);
                break;
            }
        }
        // No child under the center: try one item width to the right
        if (check == false) {
            for (i = 0; i < absHListView.getChildCount(); i++) {
                View child = absHListView.getChildAt(i);
                child.getHitRect(rect);
                if (rect.contains(listViewCenterX + (time_list_width), listViewCenterY)) {
                    position = absHListView.getPositionForView(child);
                    int offset = listViewCenterX + (time_list_width) - child.getWidth() / 2;
                    absHListView.smoothScrollToPositionFromLeft(position, offset);
                    break;
                }
            }
        }
        // position keeps its start value of 0 when neither loop found a child.
        return position;

    }

    /**
     * Starts a spin. Every column not locked by its isClicked flag scrolls for 2000 ms from its
     * centred position by the random offset, with the spin sound playing until a wheel comes to
     * rest. Button and shake stay disabled until a wheel's scroll listener reaches idle and
     * re-enables them.
     */
    public void spin() {
        // The sound starts, and both button and shake are marked busy, before any wheel moves. The
        // first wheel to reach idle undoes all three.
        playAudio();
        shakefacility = false;
        btn_spin.setClickable(false);
        // These are the scroll targets. A wheel where neither probe finds a child keeps 0 as its
        // target.
        int random_position_dish = 0, random_position_ingredients = 0, random_position_time = 0;
        // The centre of lv_dish is used as the probe point for all three wheels, so they must
        // share its size.
        int listViewCenterX = lv_dish.getWidth() / 2;
        int listViewCenterY = lv_dish.getHeight() / 2;
        boolean check_dish = false;
        boolean check_ingredients = false;
        boolean check_time = false;

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        DisplayMetrics displayMetrics = getActivity().getResources()
                .getDisplayMetrics();
        int time_list_width = Math.round((getActivity().getResources()
                .getDimension(R.dimen.time_width))
                * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

        // One random step of 20 to 50 is shared, so every moving wheel travels the same number of
        // items.
        int i = 0, random = randInt(0, 50);
        Rect rect = new Rect();

        for (i = 0; i < lv_dish.getChildCount(); i++) {
            View child = lv_dish.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(listViewCenterX, listViewCenterY)) {
                check_dish = true;
                int position = lv_dish.getPositionForView(child);
                // Dish and time move forward by the step and ingredients move backward. For
                // example, centre 1073741823 with a step of 30 gives a dish target of 1073741853.
                random_position_dish = position + random;
                break;
            }
        }

        if (check_dish == false) {
            for (i = 0; i < lv_dish.getChildCount(); i++) {
                View child = lv_dish.getChildAt(i);
                child.getHitRect(rect);
                if (rect.contains(listViewCenterX + (time_list_width), listViewCenterY)) {
                    int position = lv_dish.getPositionForView(child);
                    random_position_dish = position + random;
                    break;
                }
            }
        }

        for (i = 0; i < lv_ingredients.getChildCount(); i++) {
            View child = lv_ingredients.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(listViewCenterX, listViewCenterY)) {
                check_ingredients = true;
                int position = lv_ingredients.getPositionForView(child);
                // Moving backward, the same centre 1073741823 and step 30 give an ingredient
                // target of 1073741793.
                random_position_ingredients = position - random;
                break;
            }
        }

        if (check_ingredients == false) {
            for (i = 0; i < lv_ingredients.getChildCount(); i++) {
                View child = lv_ingredients.getChildAt(i);
                child.getHitRect(rect);
                if (rect.contains(listViewCenterX + (time_list_width), listViewCenterY)) {
                    int position = lv_ingredients.getPositionForView(child);
                    int offset = listViewCenterX + (time_list_width) - child.getWidth() / 2;
                    lv_ingredients.smoothScrollToPositionFromLeft(position, offset);
                    random_position_ingredients = position - random;
                    break;
                }
            }
        }

        for (i = 0; i < lv_time.getChildCount(); i++) {
            View child = lv_time.getChildAt(i);
            child.getHitRect(rect);

            if (rect.contains(listViewCenterX, listViewCenterY)) {
                check_time = true;
                int position = lv_time.getPositionForView(child);
                random_position_time = position + random;
                break;
            }
        }
        if (check_time == false) {
            for (i = 0; i < lv_time.getChildCount(); i++) {
                View child = lv_time.getChildAt(i);
                child.getHitRect(rect);

                if (rect.contains(listViewCenterX + (time_list_width), listViewCenterY)) {
                    int position = lv_time.getPositionForView(child);
                    int offset = listViewCenterX + (time_list_width) - child.getWidth() / 2;
                    lv_time.smoothScrollToPositionFromLeft(position, offset);
                    random_position_time = position + random;
                    break;
                }
            }
        }

        // Only unlocked wheels move. Offset 0 lands the target at the left edge over 2000 ms, and
        // when the list goes idle the scroll listener snaps whichever item sits under the centre.
        if (isDishClicked == false) {
            lv_dish.smoothScrollToPositionFromLeft(random_position_dish, 0, 2000);
        }

        if (isIngredientClicked == false) {
            lv_ingredients.smoothScrollToPositionFromLeft(random_position_ingredients, 0, 2000);
        }

        if (isReadyTimeClicked == false) {
            lv_time.smoothScrollToPositionFromLeft(random_position_time, 0, 2000);
        }
    }

    /**
     * Returns an integer from min to max inclusive, using a new Random on each call.
     */
    public int randInt(int min, int max) {
        // Draws again until the result is at least 20 away from zero
        Random rand = new Random();
        // nextInt((max - min) + 1) covers the whole inclusive range. With 0 and 50 it draws 0..50,
        // the redraw rejects 0..19, and results fall in 20..50.
        int randomNum = min + rand.nextInt((max - min) + 1);
        if (Math.abs(randomNum) < 20) {
            randomNum = randInt(min, max);
        }
        return randomNum;
    }

    /**
     * Each time the fragment comes back, the controls are freed and the shake listener is
     * registered; onPause undoes the registration. Offline, the centre indexes are cleared and the
     * wheels reload from the preference cache; online, the lists keep what they already hold.
     */
    @Override
    public void onResume() {
        super.onResume();
        {
            if (mConnectionDetector.isConnectingToInternet() == false) {
                btn_spin.setClickable(true);
                shakefacility = true;
                centerposdish = -1;
                centerposingredients = -1;
                centerpostime = -1;
                btn_spin.setText("Spin");
                performSearch();
            }
            btn_spin.setClickable(true);
            shakefacility = true;
            lv_dish.setEnabled(true);
            lv_ingredients.setEnabled(true);
            lv_time.setEnabled(true);
            // SENSOR_DELAY_UI asks for accelerometer updates at a rate suited to user-interface
            // work.
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        }
    }

    @Override
    public void onPause() {
        // Controls are freed before leaving, so they work on return even if a spin was running.
        // Unregistering stops accelerometer events while the fragment is paused.
        btn_spin.setClickable(true);
        shakefacility = true;
        mSensorManager.unregisterListener(mShakeDetector);
        super.onPause();
    }


    /**
     * Online, one getData request appends the featured recipes, the ingredients plus an "Any"
     * entry with id "0", the seven ready times, and the dish types plus "Any". It then caches all
     * four lists in preferences and centres the three wheels. Offline, it refills the lists from
     * that cache.
     */
    public void performSearch() {
        if (mConnectionDetector.isConnectingToInternet()) {
            Rest_Client.get().getData(new Callback<Pojogetalltypes>() {
                @Override
                public void success(Pojogetalltypes pojogetalltypes, Response response) {
                    // Any response resets the retry count, even one whose status is not "1".
                    COUNT_DATA = 0;
                    try {
                        Activity activity = getActivity();
                        // The callback can arrive after the fragment has detached; getActivity()
                        // then returns null and the response is dropped.
                        if (activity != null) {
                            String status = pojogetalltypes.getSuccess();
                            // Only status "1" loads data; any other value leaves the lists
                            // unchanged. An exception while reading the response is caught and
                            // printed.
                            if (status.equals("1")) {
                                for (FeaturedRecipes featuredRecipes : pojogetalltypes.getFeaturedRecipeses()) {
                                    featuredRecipesList.add(featuredRecipes);
                                    mFeaturedRecipe.notifyDataSetChanged();
                                }

                                for (Ingredient mIngredient : pojogetalltypes.getIngredients()) {
                                    ingredients.add(mIngredient);
                                    mIngredients.notifyDataSetChanged();
                                }

                                Ingredient anyIngredient = new Ingredient();
                                anyIngredient.setTitle("Any");
                                anyIngredient.setId("0");
                                ingredients.add(anyIngredient);
                                mIngredients.notifyDataSetChanged();
                                // Ready times are fixed values rather than server data. They are
                                // added here so they are cached alongside the rest.
                                addReadyTime();
                                mReadyTime.notifyDataSetChanged();

                                for (Dish_type mDish : pojogetalltypes.getDish_type()) {
                                    dishes.add(mDish);
                                    mDishType.notifyDataSetChanged();
                                }
                                Dish_type anyDish = new Dish_type();
                                anyDish.setTitle("Any");
                                anyDish.setId("0");
                                dishes.add(anyDish);
                                mDishType.notifyDataSetChanged();
                                // The cache is written only after all four lists are complete, so
                                // the offline branch restores the same rows, including the "Any"
                                // entries.
                                mPrefs.storeDishList(dishes);
                                mPrefs.storeIngredientList(ingredients);
                                mPrefs.storeReadyTimeList(ready_time);
                                mPrefs.storeFeaturedRecipeList(featuredRecipesList);
                                // Centring runs only after the rows exist; a wheel with no visible
                                // children is not moved.
                                movetocenter(lv_dish);
                                movetocenter(lv_ingredients);
                                movetocenter(lv_time);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only an error whose text equals Constants.ERROR_MESSAGE is retried, and
                    // other errors show the toast at once. For example, if Constants.COUNT were 3,
                    // the first and second such failures retry and the third shows the toast, for
                    // at most three requests.
                    if (error.toString().equals(Constants.ERROR_MESSAGE)) {
                        COUNT_DATA++;
                        if (COUNT_DATA < Constants.COUNT) {
                            Log.d("Error", error.toString());
                            performSearch();
                        } else {
                            Log.d("Error", error.toString());
                            mConnectionDetector.showRetrofitErrorToast();
                        }
                    } else {
                        Log.d("Error", error.toString());
                        mConnectionDetector.showRetrofitErrorToast();
                    }
                }
            });
        } else {
            // Offline: the rows are rebuilt from the lists cached on the last successful request.
            // The lists are emptied first, so a resume does not append the cache a second time.
            featuredRecipesList.clear();
            ingredients.clear();
            ready_time.clear();
            dishes.clear();
            for (FeaturedRecipes featuredRecipes : mPrefs.returnFeaturedRecipeList()) {
                featuredRecipesList.add(featuredRecipes);
                mFeaturedRecipe.notifyDataSetChanged();
            }

            for (Ingredient mIngredient : mPrefs.returnIngredientList()) {
                ingredients.add(mIngredient);
                mIngredients.notifyDataSetChanged();
            }

            // The ready times come back exactly as cached, labels included, so the label mapping
            // in the listeners still applies.
            for (String mTime : mPrefs.returnReadyTimeList()) {
                ready_time.add(mTime);
                mReadyTime.notifyDataSetChanged();
            }
            for (Dish_type mDish : mPrefs.returnDishList()) {
                dishes.add(mDish);
                mDishType.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called whenever a wheel settles or is tapped, with "first", "second" or "third" naming the
     * wheel. It copies that wheel's lock flag into its tick flag. Then, only if all three wheels
     * are locked, it disables the controls, shows "Finding Matches" and searches with recipe_id,
     * ingredient_id and readyTime.
     */
    public void check(String keyword) {
        if (keyword.equals("first")) {
            dish_tick = isDishClicked;

        } else if (keyword.equals("second")) {
            ingredient_tick = isIngredientClicked;

        } else if (keyword.equals("third")) {
            readytime_tick = isReadyTimeClicked;
        }

        // Unless all three locks are set, check ends after the tick update and sends nothing.
        if (isDishClicked && isIngredientClicked && isReadyTimeClicked) {
            if (getActivity() != null)
                btn_spin.setClickable(false);
            btn_spin.setText("Finding Matches");
            shakefacility = false;
            lv_dish.setEnabled(false);
            lv_ingredients.setEnabled(false);
            lv_time.setEnabled(false);
            if (mConnectionDetector.isConnectingToInternet()) {
                Rest_Client.get().getRecipes(recipe_id,
                        ingredient_id,
                        readyTime, mPrefs.getUserId(), 10, 1,
                        new Callback<PojoSearchRecipes>() {
                            @Override
                            public void success(PojoSearchRecipes pojoSearchRecipes, Response response) {
                                // A success resets the count the failure branch uses to limit
                                // retries.
                                COUNT_ALL_RECIPE = 0;
                                Activity activity = getActivity();
                                try {
                                    if (activity != null) {
                                        // total_records is compared as a string. "0" shows "No
                                        // Recipe Found", "1" shows the size of the data list, and
                                        // any other value is shown as it is. For example, "12"
                                        // gives "12 Recipes Found".
                                        if (pojoSearchRecipes.getTotal_records().equals("0")) {
                                            if (isDishClicked && isIngredientClicked && isReadyTimeClicked) {
                                                btn_spin.setText("No Recipe Found");
                                            }
                                        } else if (pojoSearchRecipes.getTotal_records().equals("1")) {
                                            if (isDishClicked && isIngredientClicked && isReadyTimeClicked) {
                                                btn_spin.setText(pojoSearchRecipes.getData().size()
                                                        + " Recipe Found");
                                            }
                                        } else {
                                            if (isDishClicked && isIngredientClicked && isReadyTimeClicked) {
                                                btn_spin.setText(pojoSearchRecipes.getTotal_records()
                                                        + " Recipes Found");
                                            }
                                        }
                                        mDatums = pojoSearchRecipes.getData();
                                        // The controls are freed 500 ms after the result text
                                        // appears, on the UI thread; the null check skips this if
                                        // the fragment has detached meanwhile.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(500);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    if (getActivity() != null) {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                shakefacility = true;
                                                                lv_dish.setEnabled(true);
                                                                lv_ingredients.setEnabled(true);
                                                                lv_time.setEnabled(true);
                                                                btn_spin.setClickable(true);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });
                                        thread.start();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    btn_spin.setText("No Recipe Found");
                                    shakefacility = true;
                                    lv_dish.setEnabled(true);
                                    lv_ingredients.setEnabled(true);
                                    lv_time.setEnabled(true);
                                    btn_spin.setClickable(true);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (error.toString().equals(Constants.ERROR_MESSAGE)) {
                                    COUNT_ALL_RECIPE++;
                                    if (COUNT_ALL_RECIPE < Constants.COUNT) {
                                        Log.d("Error", error.toString());
                                        // A retry calls check again with the same keyword, which
                                        // repeats the lock test and sends a new request; the
                                        // counter ends the loop after Constants.COUNT attempts.
                                        check(keyword);
                                    } else {
                                        Log.d("Error", error.toString());
                                        mConnectionDetector.showRetrofitErrorToast();
                                        // Giving up shows "No Recipe Found", a text that makes a
                                        // button tap do nothing, and frees the wheels and shake so
                                        // the user can spin again.
                                        btn_spin.setText("No Recipe Found");
                                        shakefacility = true;
                                        lv_dish.setEnabled(true);
                                        lv_ingredients.setEnabled(true);
                                        lv_time.setEnabled(true);
                                        btn_spin.setClickable(true);
                                    }
                                } else {
                                    Log.d("Error", error.toString());
                                    mConnectionDetector.showRetrofitErrorToast();
                                    btn_spin.setText("No Recipe Found");
                                    shakefacility = true;
                                    lv_dish.setEnabled(true);
                                    lv_ingredients.setEnabled(true);
                                    lv_time.setEnabled(true);
                                    btn_spin.setClickable(true);
                                }
                            }
                        }
                );
            } else {
                // With no connection no request is sent; the button shows a text it ignores on
                // tap, and the controls are freed.
                btn_spin.setText("No Internet Connection");
                shakefacility = true;
                lv_dish.setEnabled(true);
                lv_ingredients.setEnabled(true);
                lv_time.setEnabled(true);
                btn_spin.setClickable(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Starts the PlayAudio service for a spin; stopAudio, called when any wheel goes idle, stops
     * it. Both use getActivity(), so they run only while the fragment is attached.
     */
    public void playAudio() {
        Intent objIntent = new Intent(getActivity(), PlayAudio.class);
        getActivity().startService(objIntent);
    }

    public void stopAudio() {
        Intent objIntent = new Intent(getActivity(),PlayAudio.class);
        getActivity().stopService(objIntent);
    }

    /**
     * Appends the seven ready-time entries in wheel order; it adds to the list rather than
     * replacing it, so each call adds seven more. Numeric entries are sent as they are, and "Slow
     * Cook" and "Any" become "100" and "0" wherever a selection is stored.
     */
    public void addReadyTime() {
        ready_time.add("15");
        ready_time.add("30");
        ready_time.add("45");
        ready_time.add("60");
        ready_time.add("75");
        ready_time.add("Slow Cook");
        ready_time.add("Any");
    }

}
