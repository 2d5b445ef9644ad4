// Stand-in for it.sephiroth.android.library.widget.AbsHListView: the horizontal list library is not
// served by any registry, so this is written from the app's callers (SpinFragment).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays adapter views out left to right from mFirstPosition, scrolls them by touch or by a timed
 * smooth scroll, and reports taps as item clicks. The adapter's count is never walked: children
 * are only made for the positions that cover the list's width.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
                      int totalItemCount);
    }

    private static final int DEFAULT_DURATION = 200;
    private static final int FRAME_MS = 16;

    ListAdapter mAdapter;
    /** Left edge of the first child, kept across layouts so a rebind does not move the row. */
    int mFirstLeft;
    /** Views taken off the row, handed back to the adapter as convertView. */
    final List<View> mScrap = new ArrayList<View>();

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private SmoothScroll mSmoothScroll;
    private final int mTouchSlop;
    private float mDownX, mLastX;
    private boolean mDragging;
    private int mPressedPosition = -1;
    private Drawable mSelector;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** The drawable is drawn behind the child under a finger that is down and not dragging. */
    public void setSelector(int resId) {
        mSelector = getResources().getDrawable(resId);
        invalidate();
    }

    public void smoothScrollToPositionFromLeft(int position, int offset) {
        smoothScrollToPositionFromLeft(position, offset, DEFAULT_DURATION);
    }

    /**
     * Scrolls until the child at position has its left edge offset px from the list's left, over
     * duration ms (a frame every FRAME_MS on the looper clock). Off-screen positions are reached
     * by counting first-child widths. A scroll of 0 px reports no state; a new scroll replaces a
     * running one.
     */
    public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
        boolean wasRunning = stopSmoothScroll();
        if (getChildCount() == 0) {
            // Not laid out yet: the next layout starts there.
            mFirstPosition = position;
            mFirstLeft = offset;
            requestLayout();
            return;
        }
        int index = position - mFirstPosition;
        int distance = index >= 0 && index < getChildCount()
                ? getChildAt(index).getLeft() - offset
                : mFirstLeft + index * getChildAt(0).getWidth() - offset;
        if (distance == 0) {
            if (wasRunning) {
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
            return;
        }
        mSmoothScroll = new SmoothScroll(position, offset, distance, duration);
        postDelayed(mSmoothScroll, FRAME_MS);
        reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
    }

    private class SmoothScroll implements Runnable {
        final int position, offset, distance, duration;
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new DecelerateInterpolator();
        int moved;

        SmoothScroll(int position, int offset, int distance, int duration) {
            this.position = position;
            this.offset = offset;
            this.distance = distance;
            this.duration = duration;
        }

        @Override
        public void run() {
            if (mSmoothScroll != this) {
                return;
            }
            float t = duration <= 0 ? 1f
                    : Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration);
            int to = Math.round(distance * interpolator.getInterpolation(t));
            scrollChildren(moved - to);
            moved = to;
            if (t < 1f) {
                postDelayed(this, FRAME_MS);
                return;
            }
            // Lands exactly even when a child's width differed from the estimate.
            View target = getChildAt(position - mFirstPosition);
            if (target != null) {
                scrollChildren(offset - target.getLeft());
            }
            mSmoothScroll = null;
            reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /** Stops a running smooth scroll without reporting; returns whether one was running. */
    private boolean stopSmoothScroll() {
        if (mSmoothScroll == null) {
            return false;
        }
        removeCallbacks(mSmoothScroll);
        mSmoothScroll = null;
        return true;
    }

    /** Reports a scroll state only when it differs from the last one reported. */
    private void reportScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(this, state);
        }
    }

    /** Moves the children by dx px (positive: to the right) and refills both ends. */
    void scrollChildren(int dx) {
        if (mFirstPosition == 0) {
            dx = Math.min(dx, -mFirstLeft); // nothing comes before position 0
        }
        if (mAdapter == null || dx == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        mFirstLeft += dx;
        fill();
        invalidate();
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), mAdapter.getCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                // A finger on a moving row stops it and drags it from here.
                mDragging = stopSmoothScroll();
                if (mDragging) {
                    reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                } else {
                    mPressedPosition = positionAt(x);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mPressedPosition = -1;
                    reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (mDragging) {
                    int dx = (int) (x - mLastX);
                    mLastX += dx;
                    scrollChildren(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int clicked = mDragging || ev.getActionMasked() == MotionEvent.ACTION_CANCEL
                        ? -1 : mPressedPosition;
                mDragging = false;
                mPressedPosition = -1;
                invalidate();
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                View child = getChildAt(clicked - mFirstPosition);
                if (clicked >= 0 && child != null && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, child, clicked,
                            mAdapter.getItemId(clicked));
                }
                break;
        }
        return true;
    }

    /** Adapter position of the child under x, or -1. */
    private int positionAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return mFirstPosition + i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View pressed = getChildAt(mPressedPosition - mFirstPosition);
        if (mSelector != null && mPressedPosition >= 0 && pressed != null) {
            mSelector.setBounds(pressed.getLeft(), pressed.getTop(), pressed.getRight(),
                    pressed.getBottom());
            mSelector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A list that is not given its height takes the height of its first item.
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = getChildAt(0);
            if (child == null) {
                child = obtainView(mFirstPosition);
                mScrap.add(child);
            }
            measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = heightMode == MeasureSpec.AT_MOST
                    ? Math.min(height, child.getMeasuredHeight()) : child.getMeasuredHeight();
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rebinds every child: the row keeps its first position and left edge.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            mScrap.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        fill();
    }

    /** Adds children at both ends until the width is covered, then drops those scrolled out. */
    private void fill() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int right = getChildCount() == 0 ? mFirstLeft : getChildAt(getChildCount() - 1).getRight();
        while (right < getWidth() && mFirstPosition + getChildCount() < count) {
            View child = addItem(mFirstPosition + getChildCount(), right, true);
            if (child.getWidth() == 0) {
                break; // an empty item would never cover the width
            }
            right = child.getRight();
        }
        while (mFirstLeft > 0 && mFirstPosition > 0) {
            View child = addItem(mFirstPosition - 1, mFirstLeft, false);
            mFirstPosition--;
            mFirstLeft = child.getLeft();
            if (child.getWidth() == 0) {
                break;
            }
        }
        while (getChildCount() > 0 && getChildAt(0).getRight() <= 0) {
            mFirstLeft = getChildAt(0).getRight();
            mFirstPosition++;
            recycle(0);
        }
        while (getChildCount() > 0 && getChildAt(getChildCount() - 1).getLeft() >= getWidth()) {
            recycle(getChildCount() - 1);
        }
    }

    private void recycle(int index) {
        mScrap.add(getChildAt(index));
        removeViewInLayout(getChildAt(index));
    }

    /** The adapter's view for position, given a recycled view when there is one. */
    private View obtainView(int position) {
        View convertView = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
        View child = mAdapter.getView(position, convertView, this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(generateDefaultLayoutParams());
        }
        return child;
    }

    /** Adds the view for position with its left (atEnd) or right edge at edge. */
    private View addItem(int position, int edge, boolean atEnd) {
        View child = obtainView(position);
        addViewInLayout(child, atEnd ? -1 : 0, child.getLayoutParams(), true);
        measureItem(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        int left = atEnd ? edge : edge - child.getMeasuredWidth();
        child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        return child;
    }

    /** Items take their own (or wrap_content) width and the list's height per their params. */
    private void measureItem(View child, int heightSpec) {
        LayoutParams lp = child.getLayoutParams();
        int widthSpec = lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, getChildMeasureSpec(heightSpec, 0, lp.height));
    }
}
