/*
 * Fills the navigation drawer list with one row per title passed in, each showing the title beside
 * a circle-cropped icon that Picasso loads from a fixed drawable table at the same index. Rows are
 * recycled through a ViewHolder kept as the row view's tag.
 */
package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.CircleTransform;
import com.squareup.picasso.Picasso;

public class DrawerAdapter extends BaseAdapter{
    private Context mContext;

    private LayoutInflater mInflater;

    private String[] mTitles;

    /**
     * Icon for row i. Titles and icons pair by index, so the titles array may hold at most as many
     * entries as this four-entry table.
     */
    private int[] mIconIds = {R.drawable.ic_spin,R.drawable.my_recipies,R.drawable.ic_groceries,R.drawable.ic_about_us};

    public DrawerAdapter(Context context,String[] titles)
    {
        mContext = context;
        mTitles = titles;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // The row count follows the titles alone, not the icon table.
        return mTitles.length;
    }

    @Override
    public Object getItem(int i)
    {
        // No data object is exposed, so callers work from the clicked position.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i,View view,ViewGroup viewGroup)
    {
        ViewHolder holder;
        // A null view means no row is being recycled, so the layout is inflated and its child
        // views are looked up once and cached in the tag.
        if(view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.navigation_drawer_single_row, viewGroup, false);
            holder.iv_drawer_icon = (ImageView)view.findViewById(R.id.iv_drawer_icon);
            holder.tv_drawer_title = (TextView)view.findViewById(R.id.tv_drawer_title);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder) view.getTag();
        }
        Picasso.with(mContext).load(mIconIds[i]).transform(new CircleTransform()).into(holder.iv_drawer_icon);

        holder.tv_drawer_title.setText(mTitles[i]);

        return view;
    }
    private class ViewHolder {
        TextView tv_drawer_title;
        ImageView iv_drawer_icon;
    }
}
