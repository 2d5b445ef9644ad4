/*
 * Lists the favourite recipes stored in the local FavouriteRecipeList table and lets the user
 * remove one. getCount re-queries the table into the shared mCursor. getView and the cross-icon
 * listener both read that cursor by position, so a row can only be drawn after getCount has run.
 * Removal goes to the server first through Rest_Client, using the user id from MyPreferences. Only
 * on success is the local row deleted and the list re-queried; with no connection,
 * ConnectionDetector shows a dialog instead.
 */
package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.Connection.Rest_Client;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Pojos.PojoRemoveFavourite;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URISyntaxException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecipeAdapter2 extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;

    DBHandler db;
    SQLiteDatabase sqLiteDatabase;
    /**
     * Cursor over the whole table, replaced by each getCount call, so the positions used by
     * getView and the click listener refer to the latest query.
     */
    Cursor mCursor;
    ConnectionDetector cd;
    MyPreferences mPrefs;
    /**
     * View owned by the caller; getCount fills it with a message and shows it when the table is
     * empty.
     */
    TextView tv_message;
    /**
     * Image height in pixels, sent in each image URL as the h parameter.
     */
    private int height;
    /**
     * Display width in pixels, sent as the w parameter.
     */
    private int width;


    public RecipeAdapter2(Context mContext, TextView tv_message) {

        this.mContext = mContext;
        this.tv_message = tv_message;
        db = new DBHandler(mContext);
        mPrefs = new MyPreferences(mContext);
        mInflater = LayoutInflater.from(mContext);
        cd = new ConnectionDetector(mContext);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Scales img_dimen by horizontal dpi over the 160 dpi baseline. For example, a dimension
        // of 100 on a 320 xdpi screen gives round(100 * 2) = 200 pixels.
        height = Math.round(mContext.getResources().getDimension(R.dimen.img_dimen) * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        // Taken once from the default display when the adapter is built, so it is not recomputed
        // later.
        width = display.getWidth();
    }

    @Override
    public int getCount() {
        // This re-runs the query on every call and replaces mCursor, closing the one it replaces,
        // and getView reads from that cursor. So notifyDataSetChanged reloads the table. An empty
        // table shows the fragment's message, but nothing here hides it again.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = db.getReadableDatabase().rawQuery("Select * from FavouriteRecipeList ", null);
        if (mCursor.getCount() == 0) {
            tv_message.setText("No Favourite Recipe Found");
            tv_message.setVisibility(View.VISIBLE);
        }
        return mCursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from mCursor, and this returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The cursor is moved here before the holder is set up, and moved again below, where the
        // result is checked before any column is read.
        mCursor.moveToPosition(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.myrecipes_single_row, parent, false);
            viewHolder.iv_spicy = (ImageView) convertView.findViewById(R.id.iv_spicy);
            viewHolder.iv_recipe_image = (ImageView) convertView.findViewById(R.id.iv_recipe_image);
            viewHolder.iv_cross = (ImageView) convertView.findViewById(R.id.iv_cross);
            viewHolder.tv_recipe_name = (TextView) convertView.findViewById(R.id.tv_recipe_name);
            viewHolder.tv_prep = (TextView) convertView.findViewById(R.id.tv_prep);
            viewHolder.tv_cook = (TextView) convertView.findViewById(R.id.tv_cook);
            viewHolder.tv_difficulty = (TextView) convertView.findViewById(R.id.tv_difficulty);
            viewHolder.tv_serves = (TextView) convertView.findViewById(R.id.tv_serves);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Column indices follow the table's column order from the select-all query: 1 name, 2
        // image URL, 3 prep, 4 cook, 5 difficulty, 6 serves, 7 spicy level.
        if (mCursor.moveToPosition(position)) {
            viewHolder.tv_recipe_name.setText(mCursor.getString(1));
            viewHolder.tv_prep.setText("Prep : " + mCursor.getString(3) + " mins");
            viewHolder.tv_cook.setText("Cook : " + mCursor.getString(4) + " mins");
            viewHolder.tv_serves.setText("Serves : " + mCursor.getString(6));
            URI uri = null;
            try {
                // Spaces are escaped as %20 before parsing. On a parse failure the trace is
                // printed and uri stays null.
                uri = new URI(mCursor.getString(2).replace(" ", "%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // Width, height and zc=0 are appended as query parameters, for example
            // "&w=1080&h=200&zc=0", and fit() scales the loaded image to the ImageView.
            Picasso.with(mContext).load(uri + "&w=" + width + "&h=" + height + "&zc=0").fit().into(viewHolder.iv_recipe_image);

            // Difficulty code 1 shows Easy, 2 shows Medium, and any other value shows Difficult.
            if (mCursor.getString(5).equals("1")) {
                viewHolder.tv_difficulty.setText("Easy");
            } else if (mCursor.getString(5).equals("2")) {
                viewHolder.tv_difficulty.setText("Medium");
            } else {
                viewHolder.tv_difficulty.setText("Difficult");
            }

            // An empty spicy value gets the white icon, 1 to 4 get their chili icons, and any
            // other value gets the five-chili icon.
            if (mCursor.getString(7).equals("")) {
                viewHolder.iv_spicy.setBackgroundResource(R.drawable.spicy_white);
            } else if (mCursor.getString(7).equals("1")) {
                viewHolder.iv_spicy.setBackgroundResource(R.drawable.chili_1_copy);
            } else if (mCursor.getString(7).equals("2")) {
                viewHolder.iv_spicy.setBackgroundResource(R.drawable.chili_2_copy);
            } else if (mCursor.getString(7).equals("3")) {
                viewHolder.iv_spicy.setBackgroundResource(R.drawable.chili_3_copy);
            } else if (mCursor.getString(7).equals("4")) {
                viewHolder.iv_spicy.setBackgroundResource(R.drawable.chili_4_copy);
            } else {
                viewHolder.iv_spicy.setBackgroundResource(R.drawable.chili_5_copy);
            }
        }

        // A new listener is set on every bind, so a recycled row's cross acts on the position it
        // currently shows.
        viewHolder.iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor is moved again because other rows may have been drawn since this one.
                // The id is looked up by column name rather than by index.
                mCursor.moveToPosition(position);
                int columnIndex = mCursor.getColumnIndex("RecipeId");
                String recipeId = mCursor.getString(columnIndex);
                removeFavouriteRecipe(recipeId, position);

            }
        });


        return convertView;
    }

    private class ViewHolder {
        ImageView iv_recipe_image, iv_spicy, iv_cross;
        TextView tv_recipe_name, tv_prep, tv_cook, tv_difficulty, tv_serves;
    }


    public void removeFavouriteRecipe(final String recipeID, final int position) {
        if (cd.isConnectingToInternet()) {
            // The local favourite is only touched inside the callback, after the server has
            // answered.
            Rest_Client.get().removeRecipe(recipeID, mPrefs.getUserId(), new Callback<PojoRemoveFavourite>() {
                @Override
                public void success(PojoRemoveFavourite pojoRemoveFavourite, Response response) {

                    try {
                        // Deleting and then notifying makes getCount re-query, so the removed row
                        // drops out. If either step throws, the exception is only printed.
                        db.removeRecipe(recipeID);
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The local row is kept and only a toast is shown.
                    cd.showRetrofitErrorToast();
                }
            });

        } else {
            cd.showNoInternetDialog();

        }
    }
}
