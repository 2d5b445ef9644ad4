// Stand-in for it.sephiroth.android.library.widget.HListView: the horizontal list library is not
// served by any registry, so this is written from the app's callers (SpinFragment, fragment_spin).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {

    // notifyDataSetChanged rebinds the visible children in place on the next layout.
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Views of the old adapter are not offered to the new one.
        removeAllViewsInLayout();
        mScrap.clear();
        mFirstPosition = 0;
        mFirstLeft = 0;
        requestLayout();
    }

    /** Makes position the first (leftmost) visible item. */
    public void setSelection(int position) {
        mFirstPosition = position;
        mFirstLeft = 0;
        requestLayout();
    }
}
