/*
 * Holds one row under a group: its title text and an icon resource id, which the fragment uses as
 * its tick state.
 */
package com.belneza.recipeapp.Extras;

public class Child {
	private String mChildTitle;
	private int mChildIcon;
	public String getmChildTitle() {
		return mChildTitle;
	}
	public void setmChildTitle(String mChildTitle) {
		this.mChildTitle = mChildTitle;
	}
	public int getmChildIcon() {
		return mChildIcon;
	}
	public void setmChildIcon(int mChildIcon) {
		this.mChildIcon = mChildIcon;
	}
}
