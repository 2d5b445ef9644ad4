/*
 * Feeds an endless, wheel-like list of ingredients by mapping every list position onto the
 * ingredient list with a modulo. The selection lives in static fields of SpinFragment:
 * centerposingredients is the selected index (-1 means none), OnItemClick marks a tap that has not
 * been handled yet, and isIngredientClicked reports whether something is selected. Each row shows
 * the ingredient's image in a circle, or a bordered text view when the image string is empty.
 * playAudio and stopAudio start and stop the PlayAudio service.
 */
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
import com.belneza.recipeapp.Pojos.Ingredient;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.CircleTransform;
import com.belneza.recipeapp.Utilities.PlayAudio;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class IngredientsAdapter extends BaseAdapter {

	private List<Ingredient> mIngredients = new ArrayList<Ingredient>();
	private Context mContext;
	private LayoutInflater mInflater;

	public IngredientsAdapter(Context context, List<Ingredient> ingredient) {
		mContext = context;
		// The caller's list is kept by reference, not copied.
		mIngredients = ingredient;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A count of Integer.MAX_VALUE lets the list scroll almost without end. getView wraps each
		// position back into the real list, and getItem and getItemId return fixed placeholder
		// values.
		return Integer.MAX_VALUE;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with parent and false applies the parent's layout params without attaching
			// the view.
			convertView = mInflater.inflate(
					R.layout.dish_ingredient_list, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.iv_image_tick = (ImageView) convertView.findViewById(R.id.iv_image_tick);
			viewHolder.iv_light_background=(ImageView) convertView.findViewById(R.id.iv_light_background);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// An empty list skips binding, which avoids a modulo by zero, but then the raw position is
		// compared below.
		if (mIngredients.size() != 0) {
			// the list wraps around endlessly
			position = position % mIngredients.size();
			

			// Spaces are encoded before parsing; if parsing fails, uri stays null.
			URI uri = null;
			try {
				uri = new URI(mIngredients.get(position).getImage().replace(" ", "%20"));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
			// With no image, tv_time is shown with an orange border taken from a mutated copy of
			// textview_design, so other views that use the drawable keep their own border.
			if(mIngredients.get(position).getImage().equals("")){
				GradientDrawable gd = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.textview_design).mutate();
				gd.setStroke(2, Color.argb(0xFF, 0xFF, 0x88, 0x00));
				viewHolder.tv_time.setBackground(gd);
				viewHolder.tv_time.setTextColor(Color.BLACK);
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.iv_image.setVisibility(View.GONE);
				
			}else{
				viewHolder.tv_time.setVisibility(View.GONE);
				viewHolder.iv_image.setVisibility(View.VISIBLE);
				// An image string that would not parse is loaded with its spaces encoded, not as "null".
				Picasso.with(mContext).load(uri != null ? uri + ""
						: mIngredients.get(position).getImage().replace(" ", "%20"))
						.transform(new CircleTransform()).into(viewHolder.iv_image);
				
			}
			// The tick image is always loaded; only its visibility below decides whether it shows.
			Picasso.with(mContext).load(R.drawable.tick).transform(new CircleTransform()).into(viewHolder.iv_image_tick);
			viewHolder.tv_title.setText(mIngredients.get(position).getTitle());
	
		}
		// The comparison uses the wrapped position. For example, with 5 ingredients, position 12
		// becomes 2 and matches a centre of 2.
		if(position==SpinFragment.centerposingredients){
		  // A pending tap flips the centre row according to whether its tick is visible now.
		  if(SpinFragment.OnItemClick){
			    if(viewHolder.iv_image_tick.getVisibility()==View.VISIBLE){
			    	viewHolder.iv_image_tick.setVisibility(View.GONE);
			    	viewHolder.iv_light_background.setVisibility(View.GONE);
			    	viewHolder.tv_title.setTextColor(Color.BLACK);
		    		SpinFragment.isIngredientClicked=false;
		    		// Unticking sets the centre to -1, which later binds treat as nothing selected.
		    		SpinFragment.centerposingredients=-1;
			    }else{
			    	viewHolder.iv_image_tick.setVisibility(View.VISIBLE);
			    	viewHolder.iv_light_background.setVisibility(View.VISIBLE);
			    	viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.orange));
			    	
			    	SpinFragment.isIngredientClicked=true;
			    }
			  // Clearing the flag means one tap causes one toggle.
			  SpinFragment.OnItemClick=false;
		  }else{
		  // With no pending tap, the centre row is shown as selected.
		  viewHolder.iv_image_tick.setVisibility(View.VISIBLE);
		  viewHolder.iv_light_background.setVisibility(View.VISIBLE);
		  viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.orange));
		  SpinFragment.isIngredientClicked=true;
		  }}
		else if(SpinFragment.centerposingredients==-1){
			viewHolder.iv_image_tick.setVisibility(View.GONE);
			viewHolder.iv_light_background.setVisibility(View.GONE);
			viewHolder.tv_title.setTextColor(Color.BLACK);
			SpinFragment.isIngredientClicked=false;
		}
		else{
			viewHolder.iv_image_tick.setVisibility(View.GONE);
			viewHolder.iv_light_background.setVisibility(View.GONE);
			viewHolder.tv_title.setTextColor(Color.BLACK);
		}
		

		return convertView;

	}

	/**
	 * Both methods send an explicit Intent for PlayAudio through the stored context, so they act
	 * on the same service.
	 */
	public void playAudio() {

		Intent objIntent = new Intent(mContext, PlayAudio.class);
		mContext.startService(objIntent);
	
	}
	public void stopAudio(){
		Intent objIntent = new Intent(mContext, PlayAudio.class);
		mContext.stopService(objIntent);
	}
	private class ViewHolder {
		
		ImageView iv_image;
		ImageView iv_image_tick;
		TextView tv_title,tv_time;
		ImageView iv_light_background;
	}

}
