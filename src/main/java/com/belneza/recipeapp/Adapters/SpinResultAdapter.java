/*
 * Binds each recipe in a result list to a row with its title, times, serving count, difficulty,
 * chili level, a screen-width image and a heart, and turns heart taps into favourite changes.
 * Favourite state lives in the static SpinResultActivity.fav array, indexed by the same position
 * as this list. Tapping an unmarked heart disables it, records the position in pending and calls
 * performSearch, which fetches the full recipe and stores it through DBHandler. Tapping a marked
 * heart clears fav and deletes the stored recipe at once. Each change ends in
 * notifyDataSetChanged, which reruns getView to redraw hearts.
 */
package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneza.recipeapp.Activities.SpinResultActivity;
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

public class SpinResultAdapter extends BaseAdapter {
    /**
     * Read by position in getView and performSearch. Index i here must match
     * SpinResultActivity.fav[i], and fav must be at least as long as this list, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<Datum> mResultList = new ArrayList<Datum>();
    private LayoutInflater mInflater;
    private Context mContext;
    private int height;
    private int width;
    DBHandler db;
    /**
     * Positions whose favourite request is still running. Every outcome of performSearch removes
     * its position, so the next getView pass re-enables that row's heart and no other.
     */
    private Set<Integer> pending = new HashSet<Integer>();
    MyPreferences prefs;
    ConnectionDetector cd;

    /**
     * Stores the caller's list reference itself, so later edits to that list show up after
     * notifyDataSetChanged.
     */
    public SpinResultAdapter(Context context, List<Datum> result) {
        this.mContext = context;
        this.mResultList = result;
        mInflater = LayoutInflater.from(context);
        prefs=new MyPreferences(context);
        cd=new ConnectionDetector(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // getDimension already returns pixels, which are then scaled by xdpi over the 160 dpi
        // baseline. For example, 100 px at an xdpi of 320 gives 100 * 2 = 200.
        height = Math.round(mContext
                .getResources()
                .getDimension(R.dimen.img_dimen) * (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        // Full display width in pixels, for example 1080, later sent to the image server as the w
        // parameter.
        width = display.getWidth();

        db = new DBHandler(context);

    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflating with attachToRoot false takes layout params from the parent while leaving it
        // to the list to attach the row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.spinresult_single_row, parent, false);
            holder.iv_spicy = (ImageView) convertView.findViewById(R.id.iv_spicy);
            holder.iv_recipe_image = (ImageView) convertView.findViewById(R.id.iv_recipe_image);
            holder.iv_white_heart = (ImageView) convertView.findViewById(R.id.iv_white_heart);
            holder.tv_recipe_name = (TextView) convertView.findViewById(R.id.tv_recipe_name);
            holder.tv_prep = (TextView) convertView.findViewById(R.id.tv_prep);
            holder.tv_cook = (TextView) convertView.findViewById(R.id.tv_cook);
            holder.tv_difficulty = (TextView) convertView.findViewById(R.id.tv_difficulty);
            holder.tv_serves=(TextView) convertView.findViewById(R.id.tv_serves);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_recipe_name.setText(mResultList.get(position).getTitle());
        // A prep time of "15" shows as "Prep : 15 mins". Values are shown as received, with no
        // check.
        holder.tv_prep.setText("Prep : "+mResultList.get(position).getPrepTime()+" mins");
        holder.tv_cook.setText("Cook : "+mResultList.get(position).getCookTime()+" mins");
        holder.tv_serves.setText("Serves : "+mResultList.get(position).getServes());

        URI recipeImage = null;
        try {
            // URI rejects raw spaces, so they are encoded first. For example, "my dish.jpg"
            // becomes "my%20dish.jpg".
            recipeImage = new URI(mResultList.get(position).getRecipeImage().replace(" ", "%20"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // "&w=" is appended as is, so the image URL must already carry a query string. For
        // example, a width of 1080 adds "&w=1080". fit() scales the image to the ImageView bounds.
        // An image string that would not parse is loaded with its spaces encoded, not as "null".
        Picasso.with(mContext).load((recipeImage != null ? recipeImage + ""
                : mResultList.get(position).getRecipeImage().replace(" ", "%20")) + "&w=" + width)
                .fit().into(holder.iv_recipe_image);

        // Both branches set a drawable, so a recycled row never keeps the previous row's heart.
        if (SpinResultActivity.fav[position]) {
            holder.iv_white_heart.setBackgroundResource(R.drawable.heart_red_white);

        } else {
            holder.iv_white_heart.setBackgroundResource(R.drawable.heart_white);
        }

        // "1" shows Easy and "2" shows Medium. Any other value, such as "3", shows Difficult.
        if (mResultList.get(position).getDificultyLevel().equals("1")) {
            holder.tv_difficulty.setText("Easy");
        } else if (mResultList.get(position).getDificultyLevel().equals("2")) {
            holder.tv_difficulty.setText("Medium");
        } else {
            holder.tv_difficulty.setText("Difficult");
        }

        // An empty value shows the plain chili and "1" to "4" show that many chilies. Anything
        // else, "5" included, shows the five-chili drawable.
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

        // re-enable the heart once this row's pending favourite request has finished
        holder.iv_white_heart.setEnabled(!pending.contains(position));

        // A new listener is set on each bind so it captures this call's final position and holder.
        // It replaces any listener left on a recycled view.
        holder.iv_white_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SpinResultActivity.fav[position]) {
                    // The position goes into pending before the request, so the refresh at the end
                    // of this click keeps the heart disabled instead of re-enabling it.
                    holder.iv_white_heart.setEnabled(false);
                    pending.add(position);
                    performSearch(mResultList.get(position).getRecipeId(), position);
                } else {
                    // Unmarking is local only: no server call is made. fav is cleared first so the
                    // redraw shows the white heart.
                    SpinResultActivity.fav[position] = false;
                    db.removeRecipe(mResultList.get(position).getRecipeId());
                    notifyDataSetChanged();
                }

                // Runs after either branch. In the marking branch fav is still false here, so the
                // heart stays white until the request succeeds.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Fetches the full recipe and stores it locally on success. Every path takes the position out
     * of pending and refreshes the list. The position must still refer to the same row when the
     * callback runs.
     */
    public void performSearch(String recipeID, final int position) {
        // With no connection, no request is sent and the row is left unmarked.
        if (cd.isConnectingToInternet()) {
            // The user id comes from MyPreferences. The callback captures position, so the list
            // must not be reordered while the request runs.
            Rest_Client.get().getRecipeDetails(recipeID, prefs.getUserId(), new Callback<PojoGetRecipeDetails>() {
                @Override
                public void success(PojoGetRecipeDetails pojoGetRecipeDetails, Response response) {
                    try {
                        pending.remove(position);
                        // The toast and fav follow the insert. If the insert throws, no toast
                        // is shown and the row stays unmarked, but the list is still refreshed.
                        db.addRecipe(pojoGetRecipeDetails.getData());
                        SpinResultActivity.fav[position] = true;
                        Toast.makeText(mContext, "Added To My Recipes", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        pending.remove(position);
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                    pending.remove(position);
                    // fav is left unchanged, so the heart stays white and can be tapped again once
                    // the refresh re-enables it.
                    cd.showRetrofitErrorToast();
                    notifyDataSetChanged();
                }
            });
        } else {
            // No request is made here. The position is still taken out so the disabled heart comes
            // back on refresh.
            pending.remove(position);
            notifyDataSetChanged();
            cd.showNoInternetDialog();
        }
    }

    /**
     * Holds one row's view lookups so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView iv_recipe_image, iv_white_heart, iv_spicy;
        TextView tv_recipe_name, tv_prep, tv_cook, tv_difficulty,tv_serves;
    }
}
