/*
 * Shows a flat checklist of RecipeParent items, each with a title and a box_empty or box_tick
 * icon. While GroceryListFragment's static is_select_clicked flag is set, every row drawn is
 * forced ticked. Tapping a row's box flips that item's icon and then scans the whole list.
 * Select-all and GroceryListFragment.iv_selectall turn ticked only when no item is box_empty, and
 * then the list is redrawn.
 */
package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.Extras.RecipeParent;
import com.belneza.recipeapp.Fragments.GroceryListFragment;
import com.belneza.recipeapp.R;

import java.util.ArrayList;

public class GroceryListAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<RecipeParent> mList;

	private LayoutInflater mInflater = null;

	public GroceryListAdapter(Context c,ArrayList<RecipeParent> recipeTypes){
		mContext = c;
		mList = recipeTypes;
		mInflater = LayoutInflater.from(c);
	}




	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RecipeParent getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

        final RecipeParent recipeParent = getItem(position);

        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ingredient_list_single_row, parent, false);
            holder.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
            holder.tv_ingredient_name = (TextView)convertView.findViewById(R.id.tv_ingredient_name);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Select-all updates items only as their rows are drawn. Rows scrolled out of view change
        // when they are bound again.
        if(GroceryListFragment.is_select_clicked){
            recipeParent.setmIcon(R.drawable.box_tick);
        }
        holder.iv_select.setImageResource(recipeParent.getmIcon());
        holder.tv_ingredient_name.setText(recipeParent.getmTitle());
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = false;
                // The current state is read from the image shown, by comparing its ConstantState
                // with a freshly loaded box drawable's. If the image matches neither, the icon
                // stays as it is.
                if(holder.iv_select.getDrawable().getConstantState() == mContext.getResources().getDrawable(R.drawable.box_empty).getConstantState()){
                    recipeParent.setmIcon(R.drawable.box_tick);
                }else if(holder.iv_select.getDrawable().getConstantState() == mContext.getResources().getDrawable(R.drawable.box_tick).getConstantState()){
                    recipeParent.setmIcon(R.drawable.box_empty);
                }
                // Example: for items [tick, empty, tick] the scan stops at the second item and
                // clears select-all. When every item is ticked, select-all is set.
                for(RecipeParent parent: mList){
                    if(parent.getmIcon() == R.drawable.box_empty){
                        flag = true;
                        GroceryListFragment.is_select_clicked = false;
                        GroceryListFragment.iv_selectall.setImageResource(R.drawable.box_empty);
                        break;
                    }
                }
                if(!flag) {
                    GroceryListFragment.is_select_clicked = true;
                    GroceryListFragment.iv_selectall.setImageResource(R.drawable.box_tick);
                }
                // Redraws every row from the updated icons.
                notifyDataSetChanged();

            }
        });
        return convertView;
    }

	private class ViewHolder {
		TextView tv_ingredient_name;
		ImageView iv_select;
	}

}
