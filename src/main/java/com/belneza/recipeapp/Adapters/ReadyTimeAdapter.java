/*
 * Feeds an endless, wheel-like list of ready-time strings by wrapping positions onto the list with
 * a modulo. Each row's border and text colour cycle through six colours. Selection is kept in
 * static fields of SpinFragment: centerpostime is the selected index (-1 means none), OnItemClick
 * marks a pending tap, and isReadyTimeClicked reports the state. playAudio and stopAudio start and
 * stop the PlayAudio service.
 */
package com.belneza.recipeapp.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.Fragments.SpinFragment;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.CircleTransform;
import com.belneza.recipeapp.Utilities.PlayAudio;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReadyTimeAdapter extends BaseAdapter {
	private List<String> mReadyTime = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Six colours are cycled by position; for example, position 7 gives index 1, which is green.
	 */
	private int[] colors = new int[] { Color.BLUE, Color.GREEN, Color.CYAN,
			Color.MAGENTA, Color.GRAY, Color.RED }; 
	
	public ReadyTimeAdapter(Context context, List<String> time) {
		this.context=context;
		mReadyTime = time;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE makes the list scroll almost without end, and positions are wrapped in
		// getView.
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

	/**
	 * View.setBackground(Drawable) needs API 16, which this annotation names.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
	
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.readytime_list, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.iv_light_background=(ImageView) convertView.findViewById(R.id.iv_light_background);
			viewHolder.iv_image_tick1=(ImageView) convertView.findViewById(R.id.iv_image_tick1);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder) convertView.getTag();
		}

		// mutate() gives this row its own copy, so its stroke leaves the other rows' borders alone.
		GradientDrawable gd = (GradientDrawable) context.getResources().getDrawable(R.drawable.textview_design).mutate();
		gd.setStroke(4, colors[position % colors.length]); // border colour cycles with the position
		viewHolder.tv_time.setBackground(gd);
		// The colour is chosen from the position before wrapping. For example, with 3 times,
		// position 8 shows Cyan (8 % 6 = 2) and the text at index 2 (8 % 3).
		viewHolder.tv_time.setTextColor(colors[position % colors.length]);
		
		
		
		// An empty list leaves the text unset and the position unwrapped.
		if(mReadyTime.size()!=0){
			position = position % mReadyTime.size();
		viewHolder.tv_time.setText(mReadyTime.get(position));
		// The tick image is always loaded; visibility alone decides whether it shows.
		Picasso.with(context).load(R.drawable.tick).transform(new CircleTransform()).into(viewHolder.iv_image_tick1);
		}
		
		// Same toggle rules as IngredientsAdapter, using centerpostime and isReadyTimeClicked. Both
		// adapters share SpinFragment.OnItemClick, so whichever one binds its centre row first
		// uses up the tap.
		if(position==SpinFragment.centerpostime){
			// A pending tap flips the centre row's selection according to whether its tick is
			// visible now, and the flag is then cleared.
			if(SpinFragment.OnItemClick){
				if(viewHolder.iv_image_tick1.getVisibility()==View.VISIBLE){
					viewHolder.iv_image_tick1.setVisibility(View.GONE);
					viewHolder.iv_light_background.setVisibility(View.GONE);
			    	SpinFragment.isReadyTimeClicked=false;
			    	SpinFragment.centerpostime=-1;
					
				}else{
				viewHolder.iv_image_tick1.setVisibility(View.VISIBLE);
				viewHolder.iv_light_background.setVisibility(View.VISIBLE);
				SpinFragment.isReadyTimeClicked=true;
				}
				SpinFragment.OnItemClick=false;
			}else{
			// With no pending tap, the centre row is always shown as selected.
			viewHolder.iv_image_tick1.setVisibility(View.VISIBLE);
			viewHolder.iv_light_background.setVisibility(View.VISIBLE);
			SpinFragment.isReadyTimeClicked=true;
			}
		}
		else if(SpinFragment.centerpostime==-1){
			viewHolder.iv_image_tick1.setVisibility(View.GONE);
			viewHolder.iv_light_background.setVisibility(View.GONE);
			SpinFragment.isReadyTimeClicked=false;
		}
		else{
			// Other rows only lose their highlight. isReadyTimeClicked is left alone because it tracks the
			// centre row.
			viewHolder.iv_image_tick1.setVisibility(View.GONE);
			viewHolder.iv_light_background.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Both methods send an explicit Intent for PlayAudio, so stopAudio stops the service that
	 * playAudio started.
	 */
	public void playAudio() {

		Intent objIntent = new Intent(context, PlayAudio.class);
		context.startService(objIntent);
	
	}
	
	public void stopAudio(){
		Intent objIntent = new Intent(context, PlayAudio.class);
		context.stopService(objIntent);
	}

	/**
	 * Caches the row's views in its tag so they are looked up only once per inflated view.
	 */
	private class ViewHolder {
		
		TextView tv_time;
		ImageView iv_light_background,iv_image_tick1;
	}

}
