/*
 * Shows a recipe's ingredients as rows with a tick box, keeping each row's state as the drawable
 * id stored in its RecipeParent. Tapping a box swaps that id between box_empty and box_tick. It
 * then scans the whole list to keep the static select-all flag and image on
 * RecipeDetailWithYoutubePlayer in step, so select-all is ticked only when no row is empty.
 * notifyDataSetChanged then redraws the rows with their new icons.
 */
package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.Activities.RecipeDetailWithYoutubePlayer;
import com.belneza.recipeapp.Extras.RecipeParent;
import com.belneza.recipeapp.R;

import java.util.ArrayList;

public class RecipeDetailIngredientAdapter extends BaseAdapter {
    private ArrayList<RecipeParent> mRecipeList = new ArrayList<RecipeParent>();
    private Context mContext;
    private LayoutInflater mInflater;

    public RecipeDetailIngredientAdapter(Context c, ArrayList<RecipeParent> recipe) {
        super();
        mContext = c;
        // The caller's list is kept by reference, so its later changes appear after
        // notifyDataSetChanged. The empty list from the field initializer is replaced.
        mRecipeList = recipe;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mRecipeList.size();
    }

    @Override
    public RecipeParent getItem(int position) {
        return mRecipeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        final RecipeParent recipeParent = getItem(position);
        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.ingredient_list_single_row, viewGroup, false);
            holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            holder.tv_ingredient_name = (TextView) view.findViewById(R.id.tv_ingredient_name);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The icon is set from the item on every bind, since a recycled view may still show
        // another row's state.
        holder.iv_select.setImageResource(recipeParent.getmIcon());

        holder.tv_ingredient_name.setText(recipeParent.getmTitle());

        holder.iv_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only the two box drawables toggle; an item holding any other icon is left as it
                // is.
                if (mRecipeList.get(position).getmIcon() == R.drawable.box_empty) {
                    recipeParent.setmIcon(R.drawable.box_tick);
                } else if (mRecipeList.get(position).getmIcon() == R.drawable.box_tick) {
                    recipeParent.setmIcon(R.drawable.box_empty);
                }

                // has_unticked becomes true when at least one item is still unticked. In that case
                // select-all is cleared.
                boolean has_unticked = false;
                // For example, with three rows all ticked the loop finds no empty box, so
                // select-all is set and ticked. iv_selectall must already have been assigned by
                // the activity before any tap.
                for (RecipeParent recipeParent : mRecipeList) {

                    if (recipeParent.getmIcon() == R.drawable.box_empty) {
                        has_unticked = true;
                        RecipeDetailWithYoutubePlayer.is_selectall_clicked = false;
                        RecipeDetailWithYoutubePlayer.iv_selectall.setImageResource(R.drawable.box_empty);
                        break;
                    }
                }
                if (!has_unticked) {
                    RecipeDetailWithYoutubePlayer.is_selectall_clicked = true;
                    RecipeDetailWithYoutubePlayer.iv_selectall.setImageResource(R.drawable.box_tick);
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class ViewHolder {
        ImageView iv_select;
        TextView tv_ingredient_name;
    }
}
