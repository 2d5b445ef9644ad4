/*
 * Feeds a list of featured recipes that looks endless. getCount reports Integer.MAX_VALUE and each
 * position wraps onto the recipe list by modulo, so the recipes repeat in order. Each row shows a
 * recipe title and an image that Picasso loads from the recipe's image string, with spaces encoded
 * as %20.
 */
package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.Pojos.FeaturedRecipes;
import com.belneza.recipeapp.R;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class FeaturedRecipeAdapter extends BaseAdapter{

	private Context mContext;

	private List<FeaturedRecipes> mFeatured =  new ArrayList<FeaturedRecipes>();
	 private LayoutInflater mInflater;


	public FeaturedRecipeAdapter(Context c, List<FeaturedRecipes> l) {
		mContext = c;
		mFeatured = l;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Example: with 3 recipes, position 7 maps to 7 % 3 = 1, the second recipe.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int size = mFeatured.size();

        if(convertView == null){
            convertView = mInflater.inflate(R.layout.featured_recipe_list, parent, false);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty list skips binding, which avoids a modulo by zero. A recycled row then keeps
        // whatever it showed before.
        if(mFeatured.size() != 0){
            position = position % size;
            URI myUri = null;
            try {
                // If parsing fails, the stack trace is printed and myUri stays null.
                myUri = new URI(mFeatured.get(position).getImage().replace(" ","%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            Picasso.with(mContext).load(myUri+"").into(holder.iv_image);
                holder.tv_title.setText(mFeatured.get(position).getTitle());
        }
        return convertView;
	}
	private class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
    }

}
