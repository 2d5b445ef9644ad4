/*
 * Shows a two-level grocery checklist in which each Parent groups Child rows, and every item's
 * icon, box_empty or box_tick, serves as its checked state. Tapping a group's box ticks or clears
 * that group with all its children. Tapping a child's box toggles that child, and unticking a
 * child also clears its group. After each tap, and on every group draw while the select-all flag
 * is off, all groups are scanned. GroceryListFragment2's static is_select_clicked flag and its
 * iv_selectall image turn ticked only when no group is box_empty. Drawing a group also drops
 * children with empty titles, ticks the group once none of its remaining children is box_empty,
 * and strikes through ticked text.
 */
package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneza.recipeapp.Extras.Child;
import com.belneza.recipeapp.Extras.Parent;
import com.belneza.recipeapp.Fragments.GroceryListFragment2;
import com.belneza.recipeapp.R;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
 
    private Context mContext;
    private ArrayList<Parent> mParentList = new ArrayList<Parent>();
    LayoutInflater mInflater;

    public ExpandableListAdapter(Context context, ArrayList<Parent> list) {
        this.mContext = context;
        this.mParentList = list;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }
 
    @Override
    public int getGroupCount() {
        return mParentList.size();
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
       // Reads the live child list, so removals made in getGroupView change this count.
       ArrayList<Child> chList = mParentList.get(groupPosition).getChildren();
     
        return chList.size();
    }
 
    @Override
    public Parent getGroup(int groupPosition) {
        return mParentList.get(groupPosition);
    }
 
    @Override
    public Child getChild(int groupPosition, int childPosition) {
       
        ArrayList<Child> chList = mParentList.get(groupPosition).getChildren();
        
        return chList.get(childPosition);
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves.
        return groupPosition;       
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {        
        return childPosition;
    }
 
    @Override
    public View getGroupView(final int groupPosition,final boolean isExpanded,View view,ViewGroup viewGroup) {

        final Parent group = getGroup(groupPosition);

        parentViewHolder holder;
        if (view == null)
        {
            holder=new parentViewHolder();
            LayoutInflater inf = LayoutInflater.from(mContext);
            view = inf.inflate(R.layout.expandablelist_parent_layout, null);
            holder.tv = (TextView) view.findViewById(R.id.tv_ingredient_name);
            holder.iv=(ImageView)view.findViewById(R.id.iv_select);
            view.setTag(holder);
        }
        else{
            holder = (parentViewHolder) view.getTag();

        }
        // Becomes true once a child that is still box_empty is found.
        boolean flag = false;
        // Drop children with empty titles and check whether any child is still unticked
        ArrayList<Child> childToRemove = new ArrayList<Child>();
        // The loop stops at the first box_empty child, so empty-titled children after it are only
        // removed on a later draw.
        for(Child ch: group.getChildren()){
            if(ch.getmChildTitle().equals("")){
                childToRemove.add(ch);
            }else if(ch.getmChildIcon() == R.drawable.box_empty){
                flag = true;
                break;
            }
        }
        // Removes children from the model while rendering, so getChildrenCount for this group can
        // shrink; the list is told, so it does not ask for the removed positions.
        if (group.getChildren().removeAll(childToRemove)) {
            notifyDataSetChanged();
        }
        // Example: children [tick, tick] leave flag false with size 2, so the group is ticked. For
        // [tick, empty] the group icon is left as it was. A group with no children is also left
        // unchanged.
        if(!flag && group.getChildren().size() != 0){
            group.setIcon(R.drawable.box_tick);
        }
            // With select-all off, the group states decide whether the select-all box shows
            // ticked.
            if (!GroceryListFragment2.is_select_clicked) {
                boolean flag1 = false;
                for (Parent parent : mParentList) {
                    if (parent.getIcon() == R.drawable.box_empty) {
                        flag1 = true;
                        GroceryListFragment2.is_select_clicked=false;
                        GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_empty);
                        break;

                    }
                }
                if (!flag1) {
                    GroceryListFragment2.is_select_clicked = true;
                    GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_tick);
                }
                notifyDataSetChanged();
            } else {
                // With select-all on, drawing a group forces it and all its children ticked. This
                // lasts until a tap clears the flag.
                group.setIcon(R.drawable.box_tick);
                for (Child childdata : group.getChildren()
                        ) {
                    childdata.setmChildIcon(R.drawable.box_tick);

                }

            }

        holder. tv.setText(group.getTitle());
        holder. iv.setImageResource(group.getIcon());
        // The strike-through bit is set or cleared by mask, which keeps the other paint flags. It
        // must be cleared explicitly because recycled views keep it.
        if(group.getIcon() == R.drawable.box_tick){
            holder.tv.setPaintFlags(holder.tv.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else{
            holder.tv.setPaintFlags(holder.tv.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // A new listener is attached on each bind and captures this group and its position.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An icon other than the two box drawables leaves the group unchanged.
                if (mParentList.get(groupPosition).getIcon() == R.drawable.box_empty) {
                    group.setIcon(R.drawable.box_tick);
                    for (Child ch:group.getChildren()) {
                        ch.setmChildIcon(R.drawable.box_tick);
                    }
                }
                else if (mParentList.get(groupPosition).getIcon() == R.drawable.box_tick) {
                    group.setIcon(R.drawable.box_empty);
                    for (Child ch : group.getChildren()) {
                        ch.setmChildIcon(R.drawable.box_empty);

                    }
                }
                // Recomputes select-all across every group. Example: with three groups and one
                // box_empty, flag is true and select-all is cleared. With all three ticked, it is
                // set.
                boolean flag = false;
                for (Parent parent : mParentList) {
                    if (parent.getIcon() == R.drawable.box_empty) {
                        flag = true;
                        GroceryListFragment2.is_select_clicked = false;
                        GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_empty);
                        break;
                    }
                }
                if (!flag) {
                    GroceryListFragment2.is_select_clicked = true;
                    GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_tick);
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }
 
    @Override
    public View getChildView(final int groupPosition,final int childPosition,boolean isLastChild, View view, ViewGroup viewGroup) {
        final Child child =  getChild(groupPosition, childPosition);

        final Parent group = getGroup(groupPosition);
   
        childViewHolder holder;
        if (view == null)
        {
            holder=new childViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.expandablelist_child_layout, null);
            holder.tv = (TextView) view.findViewById(R.id.tv_ingredient_name);
            holder.iv=(ImageView)view.findViewById(R.id.iv_select);
            view.setTag(holder);
        }
        else{
            holder = (childViewHolder) view.getTag();

        }
        holder.tv.setText(child.getmChildTitle());
        holder.iv.setImageResource(child.getmChildIcon());
        if(child.getmChildIcon() == R.drawable.box_tick){
            holder.tv.setPaintFlags(holder.tv.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else{
            holder.tv.setPaintFlags(holder.tv.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only this child. Ticking a child does not tick its group here; the next
                // group draw ticks it once no child is box_empty.
                if (mParentList.get(groupPosition).getChildren().get(childPosition).getmChildIcon() == R.drawable.box_empty) {
                    child.setmChildIcon(R.drawable.box_tick);

                }
                else if (mParentList.get(groupPosition).getChildren().get(childPosition).getmChildIcon() == R.drawable.box_tick) {
                    child.setmChildIcon(R.drawable.box_empty);
                    // The group can no longer be complete, so it and select-all are cleared at
                    // once, before the scan below.
                    group.setIcon(R.drawable.box_empty);
                    GroceryListFragment2.is_select_clicked = false;
                    GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_empty);

                }
                boolean flag = false;
                for (Parent parent : mParentList) {
                    if (parent.getIcon() == R.drawable.box_empty) {
                        flag = true;
                        GroceryListFragment2.is_select_clicked = false;
                        GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_empty);
                        break;
                    }
                }
                if (!flag) {
                    GroceryListFragment2.is_select_clicked = true;
                    GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_tick);
                }
                // Redraws so group and child rows show the new icons and strike-through.
                notifyDataSetChanged();

            }
        });
        return view;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so child click events reach the list.
        return true;
    }

class parentViewHolder
{
    TextView tv;
    ImageView iv;

}
    class childViewHolder{
        TextView tv;
        ImageView iv;


}
}
