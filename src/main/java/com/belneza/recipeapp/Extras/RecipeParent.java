package com.belneza.recipeapp.Extras;

/**
 * An ingredient row of a recipe or of the grocery list; mIcon holds a drawable id used as its tick
 * state.
 */
public class RecipeParent {
	private String mTitle;
	private int mIcon;
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public int getmIcon() {
		return mIcon;
	}
	public void setmIcon(int mIcon) {
		this.mIcon = mIcon;
	}
}
