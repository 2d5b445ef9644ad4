/*
 * Shows recipe search results from a list of Datum and lets each row be saved to or dropped from
 * the local favourites. Each row's heart reads and writes SearchRecipeActivity.fav, a static array
 * indexed by list position, so the array must cover every position. Saving fetches the full
 * details through Rest_Client and stores them with DBHandler; while that request runs, the
 * position sits in pending and its heart is disabled. Removing deletes only the local record and
 * makes no server call.
 */
package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneza.recipeapp.Activities.SearchRecipeActivity;
import com.belneza.recipeapp.Connection.Rest_Client;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Pojos.Datum;
import com.belneza.recipeapp.Pojos.PojoGetRecipeDetails;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchResultAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor's list, which is kept by reference.
     */
    private List<Datum> mResultList = new ArrayList<>();
    ConnectionDetector cd;
    DBHandler db;
    /** Positions whose favourite request is still running; their hearts stay disabled. */
    private Set<Integer> pending = new HashSet<>();
    private int width;
    private int height;
    MyPreferences prefs;


    public SearchResultAdapter(Context mContext, List<Datum> mResultList) {

        this.mContext = mContext;
        this.mResultList = mResultList;
        this.mInflater = LayoutInflater.from(mContext);
        prefs = new MyPreferences(mContext);
        db = new DBHandler(mContext);
        cd = new ConnectionDetector(mContext);
        // Screen width in pixels, appended to each image URL as the w parameter.
        width = getScreenWidth();
        height = dpToPx((int) mContext.getResources().getDimension(R.dimen.img_dimen));

    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from mResultList, and this returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.spinresult_single_row, viewGroup, false);
            holder.iv_spicy = (ImageView) view.findViewById(R.id.iv_spicy);
            holder.iv_recipe_image = (ImageView) view.findViewById(R.id.iv_recipe_image);
            holder.iv_white_heart = (ImageView) view.findViewById(R.id.iv_white_heart);
            holder.tv_recipe_name = (TextView) view.findViewById(R.id.tv_recipe_name);
            holder.tv_prep = (TextView) view.findViewById(R.id.tv_prep);
            holder.tv_cook = (TextView) view.findViewById(R.id.tv_cook);
            holder.tv_difficulty = (TextView) view.findViewById(R.id.tv_difficulty);
            holder.tv_serves = (TextView) view.findViewById(R.id.tv_serves);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is re-read from the Datum at this position on each bind, because holder
        // views are reused across rows.
        holder.tv_recipe_name.setText(mResultList.get(position).getTitle());
        holder.tv_prep.setText("Prep : " + mResultList.get(position).getPrepTime() + " mins");
        holder.tv_cook.setText("Cook : " + mResultList.get(position).getCookTime() + " mins");
        holder.tv_serves.setText("Serves : " + mResultList.get(position).getServes());
        URI uri = null;
        try {
            // Spaces are escaped as %20 before parsing; on failure the trace is printed and uri
            // stays null.
            uri = new URI(mResultList.get(position).getRecipeImage().replace(" ", "%20"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Only the width is appended. The stored URL must already carry a "?" query for "&w=" to
        // be read as a parameter.
        // An image string that would not parse is loaded with its spaces encoded, not as "null".
        Picasso.with(mContext).load((uri != null ? uri + ""
                : mResultList.get(position).getRecipeImage().replace(" ", "%20")) + "&w=" + width)
                .fit().into(holder.iv_recipe_image);
        // A red heart marks a saved recipe, and fav must have an entry for this position.
        if (SearchRecipeActivity.fav[position]) {
            holder.iv_white_heart.setBackgroundResource(R.drawable.heart_red_white);
        } else {
            holder.iv_white_heart.setBackgroundResource(R.drawable.heart_white);
        }
        // Difficulty code 1 shows Easy, 2 shows Medium, and anything else shows Difficult.
        if (mResultList.get(position).getDificultyLevel().equals("1")) {
            holder.tv_difficulty.setText("Easy");
        } else if (mResultList.get(position).getDificultyLevel().equals("2")) {
            holder.tv_difficulty.setText("Medium");
        } else {
            holder.tv_difficulty.setText("Difficult");
        }

        // An empty spicy value gets the white icon, 1 to 4 get their chili icons, and anything
        // else gets the five-chili icon.
        if (mResultList.get(position).getSpicy().equals("")) {
            holder.iv_spicy.setBackgroundResource(R.drawable.spicy_white);
        } else if (mResultList.get(position).getSpicy().equals("1")) {
            holder.iv_spicy.setBackgroundResource(R.drawable.chili_1_copy);
        } else if (mResultList.get(position).getSpicy().equals("2")) {
            holder.iv_spicy.setBackgroundResource(R.drawable.chili_2_copy);
        } else if (mResultList.get(position).getSpicy().equals("3")) {
            holder.iv_spicy.setBackgroundResource(R.drawable.chili_3_copy);
        } else if (mResultList.get(position).getSpicy().equals("4")) {
            holder.iv_spicy.setBackgroundResource(R.drawable.chili_4_copy);
        } else {
            holder.iv_spicy.setBackgroundResource(R.drawable.chili_5_copy);
        }
        // Every outcome of performSearch takes its position out of pending and redraws, which
        // re-enables that row's heart and no other.
        holder.iv_white_heart.setEnabled(!pending.contains(position));

        holder.iv_white_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fav is read when the heart is tapped, not when the row was bound, so a change
                // made since the row was drawn is honoured.
                if (!SearchRecipeActivity.fav[position]) {
                    // The heart stays disabled while the request is pending so repeated taps start
                    // no second request. It is re-enabled through pending below.
                    holder.iv_white_heart.setEnabled(false);
                    pending.add(position);
                    performSearch(mResultList.get(position).getRecipeId(), position);
                } else {
                    // Unsaving is local only: the stored record is deleted and fav is cleared,
                    // without contacting the server.
                    db.removeRecipe(mResultList.get(position).getRecipeId());
                    SearchRecipeActivity.fav[position] = false;
                    notifyDataSetChanged();
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class ViewHolder {
        ImageView iv_recipe_image, iv_spicy, iv_white_heart;
        TextView tv_recipe_name, tv_prep, tv_cook, tv_difficulty, tv_serves;
    }


    /**
     * Fetches the recipe details and saves them as a favourite. Success, failure, an exception and
     * no connection all take the position out of pending, so the disabled heart comes back.
     */
    public void performSearch(String recipeid, final int position) {
        if (cd.isConnectingToInternet()) {
            // The callback keeps the tapped position and sets fav at that index, so the list must
            // keep its order until the reply arrives.
            Rest_Client.get().getRecipeDetails(recipeid, prefs.getUserId(), new Callback<PojoGetRecipeDetails>() {
                @Override
                public void success(PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {
                    try {

                        // Released first, so the heart is enabled again whether or not storing
                        // succeeds.
                        pending.remove(position);
                        // This runs before fav is set and the toast. If it throws, fav stays false,
                        // no toast is shown and the catch only re-enables the heart.
                        db.addRecipe(pojoGetRecipeDetails.getData());
                        // Set only after a successful insert; the redraw then shows the red heart.
                        SearchRecipeActivity.fav[position] = true;
                        Toast.makeText(mContext, "Added To My Recipes", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();


                    } catch (Exception e) {
                        pending.remove(position);
                        notifyDataSetChanged();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request leaves fav false, so the heart stays white and can be
                    // tapped again.
                    pending.remove(position);
                    notifyDataSetChanged();
                    cd.showRetrofitErrorToast();
                }
            });
        } else {

            // With no connection no request is started, so the position is released at once.
            pending.remove(position);
            notifyDataSetChanged();
            cd.showNoInternetDialog();
        }
    }


    /**
     * Width of the default display in pixels: getSize is used on API 13 and up, getWidth before
     * that. For example, a phone 1080 pixels wide in portrait gives 1080.
     */
    private int getScreenWidth() {

        int screenWidth;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            final Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
        } else {
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

    private int dpToPx(int dp) {

        // Uses the application context's display density.
        float density = mContext.getApplicationContext().getResources().getDisplayMetrics().density;
        // Scales by density and rounds, so 100 at density 1.5 gives 150.
        return Math.round((float) dp * density);
    }
}
