/*
 * Shows a shopping list as groups with child items, where the tick state of each group and each
 * child is kept as a drawable resource id (box_empty or box_tick) on the Parent and Child objects.
 * getGroupView removes children with empty titles and works out the group's tick from its
 * children. It also keeps the static select-all flag and image in GroceryListFragment2 in step
 * with the groups. The tick buttons on groups and children change those icons and then call
 * notifyDataSetChanged, so the rows are bound again from the changed model.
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

public class GroceryListByRecipe extends BaseExpandableListAdapter {
	LayoutInflater mInflater;
	private ArrayList<Parent> mParentList = new ArrayList<Parent>();
	private Context mContext;
	
	
	/**
	 * mData is kept as the same list object, not a copy, so children that getGroupView removes are
	 * gone from the caller's data as well.
	 */
	public GroceryListByRecipe(Context context,ArrayList<Parent> mData) {
		mContext=context;
		mParentList=mData;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return mParentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count is read fresh on each call, because getGroupView can shrink a group's child
		// list while binding.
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
		// Ids are the plain positions, so child ids start again at 0 in every group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		final Parent group = getGroup(groupPosition);
		parentViewHolder holder;
		// The holder stored in the view's tag saves a findViewById lookup on every recycled row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.expandablelist_parent_layout, null);
			holder = new parentViewHolder();
			holder.tv=(TextView) convertView.findViewById(R.id.tv_ingredient_name);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		}else{
			holder=(parentViewHolder) convertView.getTag();
		}
		
		// drop children with empty titles; the group is ticked when no remaining child is unticked
		boolean visBox=false;
		// Matches are collected first and removed after the loop, because removing from an
		// ArrayList during a for-each loop throws ConcurrentModificationException.
		ArrayList<Child> childToRemove=new ArrayList<Child>();
		for (final Child ch : group.getChildren()) {
			if(ch.getmChildTitle().equals("")){
				childToRemove.add(ch);
			}else{
			// The loop stops at the first unticked child, so children with empty titles that come
			// after it are only removed on a later bind.
			if(ch.getmChildIcon()==R.drawable.box_empty){
				visBox=true;
				break;
			}}

		}
		// The list is told of a removal, so it does not ask for the removed positions.
		if(group.getChildren().removeAll(childToRemove)){
			notifyDataSetChanged();
		}
		// For example, children [tick, tick] leave visBox false with size 2, so the group is
		// ticked. A group with no children keeps the icon it already had.
		if(!visBox && group.getChildren().size()!=0){
			group.setIcon(R.drawable.box_tick);
			}
		// When select-all is off, it is worked out again from every group: any group still
		// box_empty keeps it off, and if none is, select-all is switched on and its image is
		// ticked.
		if(!GroceryListFragment2.is_select_clicked){
		boolean visBox1=false;
		for (final Parent prnt : mParentList) {

			if(prnt.getIcon()==R.drawable.box_empty ){
				visBox1=true;
		
				GroceryListFragment2.is_select_clicked=false;
				GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_empty);
				break;
			}
	

		}
		if(!visBox1){
			GroceryListFragment2.is_select_clicked=true;
			GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_tick);
		}
		notifyDataSetChanged();
	
		}else{
			// When select-all is on, this group and all its children are forced to ticked as the
			// group is bound.
			group.setIcon(R.drawable.box_tick);
			
			for (final Child child : group.getChildren()) {

				child.setmChildIcon(R.drawable.box_tick);

			}
		}
		
		holder.tv.setText(group.getTitle());
		holder.iv.setImageResource(group.getIcon());
		// The strike-through flag is always either set or cleared, because a recycled TextView
		// keeps the paint flags of the row it showed before.
		if(group.getIcon()==R.drawable.box_tick){
			holder.tv.setPaintFlags(holder.tv.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);	
		}else{
			holder.tv.setPaintFlags(holder.tv.getPaintFlags() &  (~Paint.STRIKE_THRU_TEXT_FLAG));	
		}
		
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A tap flips the group and copies the new state to every child. Icons other than
				// the two box drawables are left unchanged.
				if(mParentList.get(groupPosition).getIcon()==R.drawable.box_empty){
					group.setIcon(R.drawable.box_tick);
					
					for (final Child child : group.getChildren()) {

						child.setmChildIcon(R.drawable.box_tick);

					}
				}else if(mParentList.get(groupPosition).getIcon()==R.drawable.box_tick){
					group.setIcon(R.drawable.box_empty);
					for (final Child child : group.getChildren()) {
						
						child.setmChildIcon(R.drawable.box_empty);
					
					}
				}
				// After the flip, select-all is on only if no group is left box_empty.
				boolean vis=false;
				for (final Parent prnt : mParentList) {

					if(prnt.getIcon()==R.drawable.box_empty ){
						vis=true;
				
						GroceryListFragment2.is_select_clicked=false;
						GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_empty);
						break;
					}
			

				}
				if(!vis){
					GroceryListFragment2.is_select_clicked=true;
					GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_tick);
				}
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		final Child child = getChild(groupPosition, childPosition);
		childViewHolder holder;
	// The group is fetched here so the child's click handler can untick it.
	final	Parent group = getGroup(groupPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.expandablelist_child_layout, null);
		
			holder = new childViewHolder();
			holder.tv=(TextView) convertView.findViewById(R.id.tv_ingredient_name);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		}else{
			holder=(childViewHolder) convertView.getTag();
		}
		holder.tv.setText(child.getmChildTitle());
		holder.iv.setImageResource(child.getmChildIcon());
		if(child.getmChildIcon()==R.drawable.box_tick){
			holder.tv.setPaintFlags(holder.tv.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);	
		}else{
			holder.tv.setPaintFlags(holder.tv.getPaintFlags() &  (~Paint.STRIKE_THRU_TEXT_FLAG));	
		}
		
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Unticking a child also unticks its group and select-all. Ticking a child does
				// not tick the group here; getGroupView does that on the next bind, once no
				// unticked child is left.
				if(mParentList.get(groupPosition).getChildren().get(childPosition).getmChildIcon()==R.drawable.box_empty){
					child.setmChildIcon(R.drawable.box_tick);
				}else if(mParentList.get(groupPosition).getChildren().get(childPosition).getmChildIcon()==R.drawable.box_tick){
					child.setmChildIcon(R.drawable.box_empty);	
					group.setIcon(R.drawable.box_empty);
					GroceryListFragment2.is_select_clicked=false;
					GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_empty);
				}
				
				
				// Select-all is worked out again across all groups, the same way as in the group
				// handler.
				boolean vis1=false;
				for (final Parent prnt : mParentList) {

					if(prnt.getIcon()==R.drawable.box_empty ){
						vis1=true;
					
						GroceryListFragment2.is_select_clicked=false;
						GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_empty);
						break;
					}
				

				}
				if(!vis1){
					GroceryListFragment2.is_select_clicked=true;
					GroceryListFragment2.iv_selectall.setImageResource(R.drawable.box_tick);
						
				}
				notifyDataSetChanged();
			}
		});

		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	/**
	 * These hold the row's title and tick views so they are looked up only once per inflated view.
	 */
	class parentViewHolder{
		TextView tv;
		ImageView iv;
	}
	class childViewHolder{
		TextView tv;
		ImageView iv;
	}
}
