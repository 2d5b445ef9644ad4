/*
 * Lists the user's favourite recipes. Each row shows the title, prep and cook times, servings, a
 * difficulty label, a spice-level icon and a recipe image loaded by Picasso. The constructor takes
 * the list, a message TextView owned by the caller, and works out the display sizes. Tapping a
 * row's cross removes the recipe from the DBHandler database and from the list, then binds the
 * rows again.
 */
package com.belneza.recipeapp.Adapters;

import android.app.ProgressDialog;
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

import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Pojos.FavoriteRecipeDetails;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MyRecipeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor assigns the caller's list itself, so rows removed here also disappear from
	 * the caller's list.
	 */
	private List<FavoriteRecipeDetails> mList = new ArrayList<FavoriteRecipeDetails>();
	private LayoutInflater mInflater;
	DBHandler db;
	MyPreferences mPrefs;
	ProgressDialog progressDialog;
	TextView tv_message;
	private int height;
	private int width;
	

	ConnectionDetector cd;

	public MyRecipeAdapter(Context context, List<FavoriteRecipeDetails> list, TextView message) {
		progressDialog = new ProgressDialog(context);
		mContext = context;
		mList = list;
		tv_message = message;
		db = new DBHandler(context);
		cd = new ConnectionDetector(context);
		mInflater = LayoutInflater.from(context);
		mPrefs = new MyPreferences(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		
		
		
		// The img_dimen value in pixels is scaled by xdpi over 160. For example, 100 px at 320
		// xdpi gives 200.
		height = Math.round(mContext.getResources().getDimension(R.dimen.img_dimen) * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		// The display width in pixels is sent with every image request as the w parameter.
		width = display.getWidth();	

	}

	@Override
	public int getCount() {
		return mList.size();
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

		ViewHolder vH;
		if (convertView == null) {
			vH = new ViewHolder();
			convertView = mInflater.inflate(R.layout.myrecipes_single_row,
					parent, false);
				vH.iv_spicy = (ImageView) convertView.findViewById(R.id.iv_spicy);

			vH.iv_recipe_image = (ImageView) convertView
					.findViewById(R.id.iv_recipe_image);
			vH.iv_cross = (ImageView) convertView.findViewById(R.id.iv_cross);
			vH.tv_recipe_name = (TextView) convertView
					.findViewById(R.id.tv_recipe_name);
			vH.tv_prep = (TextView) convertView.findViewById(R.id.tv_prep);
			vH.tv_cook = (TextView) convertView.findViewById(R.id.tv_cook);
			vH.tv_difficulty = (TextView) convertView
					.findViewById(R.id.tv_difficulty);

			vH.tv_serves = (TextView) convertView.findViewById(R.id.tv_serves);

			convertView.setTag(vH);

		} else {
			vH = (ViewHolder) convertView.getTag();
		}

		
		// Every field is set on each bind because recycled rows still hold the previous recipe's
		// values.
		vH.tv_recipe_name.setText(mList.get(position)
				.getTitle());
		vH.tv_prep.setText("Prep : " + mList.get(position).getPrepTime()
				+ " mins");
		vH.tv_cook.setText("Cook : " + mList.get(position).getCookTime()
				+ " mins");
		vH.tv_serves.setText("Serves : " + mList.get(position).getServes());

		URI uri = null;
		try {
			uri = new URI(mList.get(position).getRecipeImage().replace(" ", "%20"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// The width is added as &w= to the URL text, and fit() scales the result into the
		// ImageView's bounds.
		Picasso.with(mContext).load(uri+"&w=" +width).fit().into(vH.iv_recipe_image);

		// "1" means Easy and "2" means Medium; any other value, including an empty string, shows
		// Difficult.
		if (mList.get(position).getDificultyLevel().equals("1")) {
			vH.tv_difficulty.setText("Easy");
		} else if (mList.get(position).getDificultyLevel().equals("2")) {
			vH.tv_difficulty.setText("Medium");
		} else {
			vH.tv_difficulty.setText("Difficult");
		}

		
		
		// An empty value shows the white icon, "1" to "4" show that many chillies, and any other
		// value shows five.
		if(mList.get(position).getSpicy().equals("") ){
			vH.iv_spicy.setBackgroundResource(R.drawable.spicy_white);
		}else if(mList.get(position).getSpicy().equals("1") ){
			vH.iv_spicy.setBackgroundResource(R.drawable.chili_1_copy);
		}else if(mList.get(position).getSpicy().equals("2")){
			vH.iv_spicy.setBackgroundResource(R.drawable.chili_2_copy);
		}else if(mList.get(position).getSpicy().equals("3")){
			vH.iv_spicy.setBackgroundResource(R.drawable.chili_3_copy);
		}else if(mList.get(position).getSpicy().equals("4")){
			vH.iv_spicy.setBackgroundResource(R.drawable.chili_4_copy);
		}else{
			vH.iv_spicy.setBackgroundResource(R.drawable.chili_5_copy);
		}
		

		// The listener keeps the position from bind time. notifyDataSetChanged after a removal
		// binds the rows again, so the shifted rows get listeners with their new positions.
		vH.iv_cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The database row is removed before the list entry, because its id is read from
				// that entry.
				db.removeRecipe(mList.get(position).getRecipeId());
				mList.remove(position);
				// An emptied list shows the no-favourites message in the view the fragment handed
				// over.
				if(mList.size()==0){
					tv_message.setText("No Favourite Recipe Found");
					tv_message.setVisibility(View.VISIBLE);
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_recipe_image, iv_cross,iv_spicy;
		TextView tv_recipe_name, tv_prep, tv_cook, tv_difficulty, tv_serves;
	}

}
