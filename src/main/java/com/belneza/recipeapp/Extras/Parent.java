package com.belneza.recipeapp.Extras;

import java.util.ArrayList;

/**
 * A grocery group (a recipe or an aisle) with its ingredient rows; mIcon holds a drawable id used
 * as its tick state.
 */
public class Parent {
	private String mTitle;
	private int mIcon;
	private ArrayList<Child> mChildren;
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public int getIcon() {
		return mIcon;
	}
	public void setIcon(int mIcon) {
		this.mIcon = mIcon;
	}
	public ArrayList<Child> getChildren() {
		return mChildren;
	}
	public void setChildren(ArrayList<Child> mChildren) {
		this.mChildren = mChildren;
	}
}
