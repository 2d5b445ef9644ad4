// Stand-in for it.sephiroth.android.library.widget.AdapterView: the horizontal list library is not
// served by any registry, so this is written from the app's callers (SpinFragment).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    OnItemClickListener mOnItemClickListener;
    /** Adapter position of the first child. */
    int mFirstPosition;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Adapter position of a child of this list, or -1 when the view is not one of its children. */
    public int getPositionForView(View view) {
        int index = indexOfChild(view);
        return index < 0 ? -1 : mFirstPosition + index;
    }
}
