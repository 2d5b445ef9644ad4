// Plain stand-in for FadingActionBar's FadingActionBarHelper (the only served version is an
// apklib with another API, without headerOverlayLayout), written from the app's callers.
package com.manuelpeinado.fadingactionbar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Builds a screen from a header layout, an overlay drawn over the header and a content layout
 * below them. The action bar gets the given background; it does not fade.
 */
public class FadingActionBarHelper {
    private int mActionBarBackground;
    private int mHeaderLayout;
    private int mContentLayout;
    private int mHeaderOverlayLayout;

    public FadingActionBarHelper actionBarBackground(int drawableId) {
        mActionBarBackground = drawableId;
        return this;
    }

    public FadingActionBarHelper headerLayout(int layoutId) {
        mHeaderLayout = layoutId;
        return this;
    }

    public FadingActionBarHelper contentLayout(int layoutId) {
        mContentLayout = layoutId;
        return this;
    }

    public FadingActionBarHelper headerOverlayLayout(int layoutId) {
        mHeaderOverlayLayout = layoutId;
        return this;
    }

    /**
     * Returns a vertical layout: the header with the overlay stacked on it, then the content,
     * which fills the rest. Views of all three are found through the returned view.
     */
    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout header = new FrameLayout(context);
        inflater.inflate(mHeaderLayout, header, true);
        inflater.inflate(mHeaderOverlayLayout, header, true);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View content = inflater.inflate(mContentLayout, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    public void initActionBar(Activity activity) {
        activity.getActionBar().setBackgroundDrawable(
                activity.getResources().getDrawable(mActionBarBackground));
    }
}
