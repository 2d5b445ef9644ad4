package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.Fragments.SpinFragment;
import com.belneza.recipeapp.Pojos.Dish_type;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.CircleTransform;
import com.belneza.recipeapp.Utilities.PlayAudio;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the dish list as an endless loop. Selection state is shared with SpinFragment through its
 * static fields (centerposdish, OnItemClick, isDishClicked).
 */
public class DishAdapter extends BaseAdapter {
	
	private Context mContext;

	private List<Dish_type> mDishTypes =  new ArrayList<Dish_type>();
	 private LayoutInflater mInflater;


	public DishAdapter(Context c,List<Dish_type> l) {
		mContext = c;
		mDishTypes = l;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Reports Integer.MAX_VALUE rows so the list can scroll almost without end. getView maps each
	 * position back onto the real list. getItem and getItemId return placeholders, so nothing may
	 * rely on them.
	 */
	public int getCount() {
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
        int size = mDishTypes.size();
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.dish_ingredient_list, parent, false);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_image_tick = (ImageView) convertView.findViewById(R.id.iv_image_tick);
            holder.iv_light_background = (ImageView) convertView.findViewById(R.id.iv_light_background);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        if (size != 0) {
            // Wraps the position onto the real list. With 5 dishes, position 12 becomes 2. The
            // size check keeps % from dividing by zero on an empty list.
            position = position % size;
            URI myUri = null;
            try {
                // Spaces are percent-encoded before parsing. If parsing still fails, the trace is
                // printed and myUri stays null.
                myUri = new URI(mDishTypes.get(position).getImage().replace(" ", "%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // A dish with an empty image string shows the styled tv_time background instead of the
            // picture.
            if (mDishTypes.get(position).getImage().equals("")) {

                GradientDrawable gd = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.textview_design).mutate();
                gd.setStroke(2, Color.argb(255, 255, 136, 0));
                holder.tv_time.setBackground(gd);
                holder.tv_time.setTextColor(Color.BLACK);
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.iv_image.setVisibility(View.GONE);
            } else {
                holder.tv_time.setVisibility(View.GONE);
                holder.iv_image.setVisibility(View.VISIBLE);
                // An image string that would not parse is loaded with its spaces encoded, not as "null".
                Picasso.with(mContext).load(myUri != null ? myUri + ""
                        : mDishTypes.get(position).getImage().replace(" ", "%20"))
                        .transform(new CircleTransform()).into(holder.iv_image);
            }

            Picasso.with(mContext).load(R.drawable.tick).transform(new CircleTransform()).into(holder.iv_image_tick);
            holder.tv_title.setText(mDishTypes.get(position).getTitle());
        }
		// Only the row at centerposdish can carry the tick. A pending OnItemClick toggles the tick
		// once and then clears the flag. Otherwise the centre row is drawn ticked. isDishClicked
		// follows the centre row's tick.
		if(position == SpinFragment.centerposdish){
			if(SpinFragment.OnItemClick){
				if( holder.iv_image_tick.getVisibility() == View.VISIBLE){
					holder.iv_image_tick.setVisibility(View.GONE);
					holder.iv_light_background.setVisibility(View.GONE);
					holder.tv_title.setTextColor(Color.BLACK);
					SpinFragment.isDishClicked = false;
					// Untoggling moves centerposdish to -1, so no row matches it afterwards and a
					// later bind of the same dish (elsewhere in the row, or redrawn) stays unticked.
					SpinFragment.centerposdish = -1;
				}
				else{
					holder.iv_image_tick.setVisibility(View.VISIBLE);
					holder.iv_light_background.setVisibility(View.VISIBLE);
					holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.orange));
					SpinFragment.isDishClicked = true;

				}
				SpinFragment.OnItemClick = false;
			}
			else{


				holder.iv_image_tick.setVisibility(View.VISIBLE);
				holder.iv_light_background.setVisibility(View.VISIBLE);
				holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.orange));
				SpinFragment.isDishClicked = true;
			}
		}
		else{
			// With centerposdish at -1, nothing is selected, so isDishClicked is cleared as well.
			// Otherwise only this row's visuals are reset.
			if (SpinFragment.centerposdish == -1) {
				holder.iv_image_tick.setVisibility(View.GONE);
				holder.iv_light_background.setVisibility(View.GONE);
				holder.tv_title.setTextColor(Color.BLACK);
				SpinFragment.isDishClicked = false;
			} else {
				holder.iv_image_tick.setVisibility(View.GONE);
				holder.iv_light_background.setVisibility(View.GONE);
				holder.tv_title.setTextColor(Color.BLACK);
			}
		}
        return convertView;
	}
	private class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        ImageView iv_image_tick;
        ImageView iv_image;
        ImageView iv_light_background;
    }
	/**
	 * Starts the PlayAudio service. stopAudio stops it with an equivalent intent for the same
	 * component.
	 */
	public void playAudio() {
		Intent objIntent = new Intent(mContext,
				PlayAudio.class);
		mContext.startService(objIntent);
	}
	public void stopAudio() {
		Intent objIntent = new Intent(mContext,
				PlayAudio.class);
		mContext.stopService(objIntent);
	}
}
