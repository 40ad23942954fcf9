/*
 * Shows adapter items as a vertical column of children, where child index i always holds adapter
 * position mFirstPosition + i. Each layout pass moves every child into the RecycleBin, detaches
 * them all, and re-adds only the selected item with its top at 0. A drag offsets every child by
 * the finger's delta, detaches children that left the view into the RecycleBin, and fills new
 * items on the side that opened up. On release, fling velocity or the child nearest the center
 * picks a target. The Scroller then drives computeScroll, which feeds per-frame deltas through
 * that same offset-and-fill path until the target's center reaches this view's center.
 */
package com.lenovo.physiologicalcycle.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.lenovo.physiologicalcycle.util.LogUtil;

/**
 * Stacks adapter items vertically. Dragging shifts the children, and releasing animates the chosen
 * item's center to this view's center.
 */
public class SwitcherView extends AdapterView<BaseAdapter> {
    private static final String TAG = "SwitcherView";

    /**
     * Interface definition for a callback to be invoked when the current item
     * changed on this widget.
     */
    public interface OnPostionChangeListener {
        /**
         * indicate the current item has changed and pass the selected position
         * to this widget
         * 
         * @param newIndexPostion the newly selected adapter position
         */
        void onPostionChange(View v, boolean actionstate, int newIndexPostion);
    }
    /*
     * constants for touch event handling state
     */
    private static final int TOUCH_STATE_RESTING = 0;
    /**
     * Entered once the finger passes the touch slop, or on a down that arrives while the Scroller
     * is still running; only in this state do moves shift the children.
     */
    private static final int TOUCH_STATE_SCROLL = 2;


    // velocity threshold to trigger snap to next view
    private static final float SNAP_VELOCITY = 150;
    /**
     * responsible for fling gesture
     */
    private VelocityTracker mVelocityTracker;
    // maximum velocity allowed during fling gestures.
    private final int mMaximumMajorVelocity;
    /**
     * responsible for scrolling to next view
     */
    private Scroller mScroller;

    /**
     * Quintic ease-out, f(t) = (t-1)^5 + 1, so f(0) = 0 and f(1) = 1; at t = 0.5 it gives 1 -
     * 0.03125 = 0.96875, so about 97% of a snap is covered in the first half of its duration.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };
    /**
     * Distance in pixels the finger must travel from mTouchStartY, in either direction, before a
     * drag starts.
     */
    private int mTouchSlop;
    // last Y position of touch event
    private float mLastMotionY;
    /**
     * Y of the last ACTION_DOWN, the reference point for the slop test in startScrollIfNeeded.
     */
    private float mTouchStartY;
    // cureent touch state
    private int mTouchState;
    /**
     * Scroller Y already applied to the children; computeScroll subtracts it from the current Y to
     * get each frame's delta.
     */
    private int mLastScrolledOffset;
    /**
     * Child returned by getSelectedView, set when the selected item is laid out or picked as a
     * scroll target.
     */
    private View mCurrentView;
    
    private BaseAdapter mAdapter;

    /**
     * Adapter position of child 0; every getChildAt(position - mFirstPosition) lookup and every
     * RecycleBin key depends on it staying in step when children are inserted at the front or
     * detached from the top.
     */
    private int mFirstPosition;
    /**
     * Adapter position that is centered after a snap, or laid out at the top after a relayout;
     * fillAllViews clamps it when the adapter shrinks.
     */
    private int mSelectedPosition;
    /**
     * Parent specs saved by onMeasure so children added later, during a scroll, are measured
     * against the same constraints.
     */
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;
    /**
     * Detached children keyed by adapter position, so makeAndAddView only reuses a view for the
     * very position it showed before.
     */
    protected RecycleBin mRecycler;
    private OnPostionChangeListener mOnPostionChangeListener;


    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPostionChangeListener = null;
        mAdapter = null;
        mLastScrolledOffset = 0;
        mTouchState = TOUCH_STATE_RESTING;
        mSelectedPosition = 0;
        mRecycler = new RecycleBin();
        mScroller = new Scroller(context, sInterpolator);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 150 dp/s to pixels and rounds by adding 0.5 before truncating; at density 2.0
        // this gives (int) 300.5 = 300 px/s, the fling threshold used in onUp.
        mMaximumMajorVelocity = (int) (SNAP_VELOCITY * metrics.density + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null)
            return;
        // Children must be stored while still attached, because recycleAllViews reads them through
        // getChildAt; fillAllViews can then reuse the selected item's view through mRecycler.get.
        recycleAllViews();
        detachAllViewsFromParent();
        fillAllViews();
    }

    /**
     * Adds items above child 0, each inserted at index 0 with its bottom on the previous top,
     * until the edge reaches 0 or position 0 is placed. Example: child 0 at top 120 with
     * mFirstPosition 5 and items 100 high adds position 4 ending at 120, then position 3 ending at
     * 20, then stops at edge -80.
     */
    private void fillToGalleryTop() {
        int itemSpacing = 0;
        int galleryTop = 0;

        int pos;
        int curBottomEdge;

        final View prevIterationView = getChildAt(0);
        if (prevIterationView != null) {
            pos = mFirstPosition - 1;
            curBottomEdge = prevIterationView.getTop() - itemSpacing;
        } else {
            // With no children, only position 0 can be added, bottom-aligned to this view's
            // height, since pos becomes -1 after it.
            pos = 0;
            curBottomEdge = getBottom() - getTop();
        }
        View child = null;
        while (curBottomEdge > galleryTop && pos >= 0) {
            child = makeAndAddView(pos, curBottomEdge, false);
            curBottomEdge = child.getTop() - itemSpacing;
            mFirstPosition = pos;
            --pos;
        }
    }
    
    public int getmSelectedPosition(){
    	return mSelectedPosition;
    }

    /**
     * Appends items below the last child, each topped at the previous bottom, until the edge
     * reaches this view's height or the adapter's last item is placed.
     */
    private void fillToGalleryBottom() {
        int itemSpacing = 0;
        int galleryBottom = getBottom() - getTop();

        final int numChildren = getChildCount();
        final int numItems = mAdapter.getCount();

        int pos, curTopEdge;

        final View prevIterationView = getChildAt(numChildren - 1);
        if (prevIterationView != null) {
            // The position right after the last attached child.
            pos = mFirstPosition + numChildren;
            curTopEdge = prevIterationView.getBottom() + itemSpacing;
        } else {
            // With no children, filling starts from the last adapter item, placed at the top.
            pos = numItems - 1;
            mFirstPosition = pos;
            curTopEdge = 0;
        }

        View child = null;
        while (curTopEdge < galleryBottom && pos < numItems) {
            child = makeAndAddView(pos, curTopEdge, true);
            curTopEdge = child.getBottom() + itemSpacing;
            pos++;
        }
    }

    private void fillAllViews() {
        // An empty adapter has no item to show.
        if (mAdapter.getCount() == 0)
            return;
        // Example: a selection of 7 with an adapter of 5 items becomes 4, and the listener is told
        // with a null view and false.
        if (mSelectedPosition >= mAdapter.getCount() && mSelectedPosition > 0) {
            mSelectedPosition = mAdapter.getCount() - 1;
            if (mOnPostionChangeListener != null)
                mOnPostionChangeListener.onPostionChange(null, false,
                        mSelectedPosition);
        }
        // Only the selected item is laid out, its top at 0; neighbors appear later as scrolling
        // fills around it.
        mFirstPosition = mSelectedPosition;
        mCurrentView = makeAndAddView(mSelectedPosition, 0, true);
    }

    /**
     * A recycled view for the same position, or null, is handed to the adapter as the convert
     * view; the adapter's returned view is the one added.
     */
    private View makeAndAddView(int position, int y, boolean fromTop) {
        View child = null;
        child = mRecycler.get(position);
        child = mAdapter.getView(position, child, this);
        setUpChild(child, y, fromTop);
        return child;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds the child without a new layout request, measures it against the saved parent specs, and
     * places it at the left edge.
     */
    private void setUpChild(View child, int y, boolean fromTop) {
        // Ensure we have a LayoutParams
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }

        // fromTop true appends the child with its top at y. False inserts it at index 0 with its
        // bottom at y. Either way child order follows adapter order.
        addViewInLayout(child, fromTop ? -1 : 0, lp);

        // measure the child
        final int childHeightSpec = getChildMeasureSpec(mHeightMeasureSpec, 0,
                lp.height);
        final int childWidthSpec = getChildMeasureSpec(mWidthMeasureSpec, 0,
                lp.width);
        child.measure(childWidthSpec, childHeightSpec);

        int childLeft = 0;
        int childRight = childLeft + child.getMeasuredWidth();
        final int h = child.getMeasuredHeight();
        int childTop, childBottom;
        // Example: y = 300 and a measured height of 100 give 300..400 when fromTop is true and
        // 200..300 when false.
        if (fromTop) {
            childTop = y;
            childBottom = childTop + h;
        } else {
            childTop = y - h;
            childBottom = y;
        }
        child.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept for setUpChild, which measures children outside a measure pass.
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
        LogUtil.e("onMeasure");
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        // Needs an adapter to have been set.
        return mAdapter.getCount();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        // Views kept for the old adapter are no use to the new one.
        mRecycler.clear();
        // The selection is left as is; the layout that requestLayout triggers clamps it to the new
        // adapter in fillAllViews.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mCurrentView;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * While snapping to a view, keep intercepting touch events.
         */
        if (!mScroller.isFinished())
            return true;
        final int action = ev.getAction();
        boolean intercept = false;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // The down is only recorded, not intercepted, so a child can still take a tap.
            startTouch(ev);
            intercept = false;
            break;
        case MotionEvent.ACTION_MOVE:
            /*
             * If finger is dragging and finger distance is over threshold,
             * start scrolling
             */
            intercept = startScrollIfNeeded(ev);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            /*
             * Release the drag.
             */
            mTouchState = TOUCH_STATE_RESTING;
            intercept = false;
            break;
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events during a snap are consumed and not added to the velocity tracker.
        if (!mScroller.isFinished())
            return true;
        // Created lazily on the first event and released in onUp.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        final float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            startTouch(event);
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (mTouchState == TOUCH_STATE_RESTING) {
                startScrollIfNeeded(event);
            } else if (mTouchState == TOUCH_STATE_SCROLL) {
            	// Positive when the finger moves down, which moves the children down.
            	int deltaY = (int) (y - mLastMotionY);
                mLastMotionY = y;
                scrollDeltaY(deltaY);
            }
        } else if (MotionEvent.ACTION_UP == action
                || MotionEvent.ACTION_CANCEL == action) {
        	// A release without a drag leaves the children where they are.
        	if (mTouchState == TOUCH_STATE_SCROLL)
        		onUp(event);
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Shifts every child by deltaY, detaches children pushed past the leading edge, then fills the
     * side that opened. A negative delta moves content up, so the top can empty and the bottom
     * opens; zero takes the top-fill branch.
     */
    private void scrollDeltaY(int deltaY) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.offsetTopAndBottom(deltaY);
        }

        // Detaching first updates mFirstPosition and the child list that the fill methods start
        // from.
        detachOffScreenChildren(deltaY < 0);
        
        if (deltaY < 0)
            fillToGalleryBottom();
        else
            fillToGalleryTop();

        invalidate();
    }

    private void onUp(MotionEvent ev) {
        final VelocityTracker velocityTracker = mVelocityTracker;
        // Units of 1000 give pixels per second, the same unit as mMaximumMajorVelocity.
        velocityTracker.computeCurrentVelocity(1000);
        int initialVelocityY = (int) velocityTracker.getYVelocity();
        Log.d(TAG, "onUp velocityY:" + initialVelocityY);
        // Example at density 2.0: a velocity of -450 is past -300, so an upward fling moves one
        // item forward; a fling never advances more than one item.
        if (initialVelocityY < -mMaximumMajorVelocity
                && mSelectedPosition < mAdapter.getCount() - 1) {
            // 手指向屏幕的上方滑动
            if (scrollToChild(true, mSelectedPosition + 1)) {
                mSelectedPosition++;
            }
        } else if (initialVelocityY > mMaximumMajorVelocity
                && mSelectedPosition > 0) {
            if (scrollToChild(true, mSelectedPosition - 1)) {
                mSelectedPosition--;
            }
        } else {
            /*
             * calculate which child covers the center, then snap
             */
            int mostVisiblePostion = calculteCenterItem();
            int newSelectedPosition = mFirstPosition + mostVisiblePostion;
            if (scrollToChild(true, newSelectedPosition)) {
                mSelectedPosition = newSelectedPosition;
            }
        }
        // Released so the next gesture starts a fresh tracker.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mTouchState = TOUCH_STATE_RESTING;
    }

    /**
     * Returns a child index, not an adapter position: the first child strictly straddling the
     * center, otherwise the child with the edge nearest it. Example: height 800, center 400,
     * children at 0..300 and 300..600 give index 1; with no children it returns 0.
     */
    private int calculteCenterItem() {
        int lastpostion = 0;
        int lastclosestDistance = Integer.MAX_VALUE;
        // Children are laid out in this view's own coordinates, so its center is half its height.
        int viewCenter = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getTop() < viewCenter && v.getBottom() > viewCenter) {
                lastpostion = i;
                break;
            } else {
                int tempdistance = Math.min(Math.abs(v.getTop() - viewCenter),
                        Math.abs(v.getBottom() - viewCenter));
                // Strict comparison keeps the earlier child on a tie, such as one ending exactly
                // where the next begins.
                if (tempdistance < lastclosestDistance) {
                    lastclosestDistance = tempdistance;
                    lastpostion = i;
                }
            }
        }
        return lastpostion;
    }

    /**
     * Scroll current view to its next view.
     */
    public void moveNext() {
    	// Ignored while a snap is running.
    	if (!mScroller.isFinished())
            return;
        // When the next child is not attached, scrollToChild returns false; the fallback appends
        // that position at the bottom edge and retries.
        if (mSelectedPosition < 0 || mSelectedPosition >= mAdapter.getCount() - 1) {
        	return;
        } else if (scrollToChild(mSelectedPosition + 1)) {
            mSelectedPosition++;
        } else {
        	// scroll failed, view not fill yet.
        	
        	// So we have to fill the next child.
        	makeAndAddView(mSelectedPosition + 1, getHeight(), true);
        	// then call scrollToChild again.
        	if (scrollToChild(mSelectedPosition + 1)) {
                mSelectedPosition++;
            }
        }
    }
    
    /**
     * Scroll current view to its previous view.
     */
    public void movePrevious() {
    	if (!mScroller.isFinished())
            return;
        // Does nothing at the first item or with a selection outside the adapter.
        if (mSelectedPosition <= 0 || mSelectedPosition >= mAdapter.getCount()) {
        	return;
        } else if (scrollToChild(mSelectedPosition - 1)) {
            mSelectedPosition--;
        } else {
        	// scroll failed, view not fill yet.
        	// So we have to fill the previous child.
        	makeAndAddView(mSelectedPosition - 1, 0, false);
        	// The new child was inserted at index 0, so mFirstPosition must drop by one for the
        	// retry's index lookup to find it.
        	mFirstPosition = mSelectedPosition - 1;
        	// then call scrollToChild again.
        	if (scrollToChild(mSelectedPosition - 1)) {
                mSelectedPosition--;
            }
        }
    }

    /**
     * Neighbors animate through moveNext or movePrevious; any other in-range position jumps by
     * relayout, which lays the item out at the top without calling the listener; out-of-range
     * positions are ignored.
     */
    public void moveTo(int position){
    	if (!mScroller.isFinished())
            return;
    	if (position == mSelectedPosition - 1) {
    		movePrevious();
    	} else if (position == mSelectedPosition + 1) {
    		moveNext();
    	} else if (position >= 0 && position < mAdapter.getCount()) {
        	mSelectedPosition = position;
    		requestLayout();
    	}
    }
    
    private boolean scrollToChild(int viewPostion) {
        // Programmatic moves report false as the action state to the listener.
        return scrollToChild(false, viewPostion);
    }

    private boolean scrollToChild(boolean isTouched, int viewPostion) {
    	Log.d(TAG, "scrollToChild: " + viewPostion 
    			+ ", mFirstPosition=" + mFirstPosition + ", getChildCount=" + getChildCount());
        // getChildAt returns null for an index outside the attached children, including a negative
        // one, so a target that is not attached returns false.
        View view = getChildAt(viewPostion - mFirstPosition);
        if (view == null) {
        	// It is also possible that SwitcherView is not fill yet. 
        	Log.d(TAG, "scrollToChild some error happened");
        } else {
        	mCurrentView = view;
            int dx = 0;
            // Example: height 800 and a child at top 500, 200 high, put its center at 600, so dy =
            // 400 - 600 = -200 moves the content up 200 px.
            int dy = getHeight() / 2 - (view.getTop() + view.getHeight() / 2);
            mLastScrolledOffset = 0;
            // Starting at 0 makes getCurrY the distance covered so far, matching the reset of
            // mLastScrolledOffset; the snap lasts 500 ms.
            mScroller.startScroll(0, 0, dx, dy, 500);
            invalidate();
    		// Callers update mSelectedPosition only after this returns, so the check compares with
    		// the old selection and snapping back to the same item notifies no one.
    		if (mOnPostionChangeListener != null
                    && mSelectedPosition != viewPostion)
                mOnPostionChangeListener.onPostionChange(view, isTouched,
                        viewPostion);
    		return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Example: getCurrY moving from -50 to -80 shifts the children by -30; postInvalidate
        // keeps frames coming until computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            final int oldY = mLastScrolledOffset;
            final int newY = mScroller.getCurrY();
            scrollDeltaY(newY - oldY);
            mLastScrolledOffset = newY;
            postInvalidate();
        }
    }

    private void startTouch(MotionEvent event) {
        mTouchStartY = event.getY();
        // A down while a snap runs starts in the scroll state.
        mTouchState = mScroller.isFinished() ? TOUCH_STATE_RESTING
                : TOUCH_STATE_SCROLL;
        mLastMotionY = mTouchStartY;
    }

    private boolean startScrollIfNeeded(MotionEvent event) {
        // Updating the last Y here makes the first drag delta start at the slop crossing, so the
        // content does not jump by the slop distance.
        mLastMotionY = event.getY();
        int yPos = (int) mLastMotionY;
        // Example: start 100 and slop 16 start a drag only below 84 or above 116.
        boolean yMoved = (yPos < mTouchStartY - mTouchSlop)
                || (yPos > mTouchStartY + mTouchSlop);

        if (yMoved) {
            mTouchState = TOUCH_STATE_SCROLL;
        }
        return yMoved;
    }

    /**
     * When toTop is true, scans from the front and detaches children whose bottom is above 0;
     * otherwise scans from the back and detaches children whose top is below the height. A child
     * touching the edge stays; the detached children form one run, so one detach call covers them.
     */
    private void detachOffScreenChildren(boolean toTop) {
        int numChildren = getChildCount();
        int firstPosition = mFirstPosition;
        int start = 0;
        int count = 0;
        View v;
        if (toTop) {
            for (int i = 0; i < numChildren; i++) {
                v = getChildAt(i);
                if (v.getBottom() >= 0) {
                    break;
                } else {
                    count++;
                    // Keys use mFirstPosition from before this call, as the update comes after the
                    // detach.
                    mRecycler.put(firstPosition + i, v);
                }
            }
        } else {
            int galleryBottom = getHeight();
            for (int i = numChildren - 1; i >= 0; i--) {
                v = getChildAt(i);
                if (v.getTop() <= galleryBottom) {
                    break;
                } else {
                    start = i;
                    count++;
                    mRecycler.put(firstPosition + i, v);
                }
            }
        }
        // A count of 0 detaches nothing.
        detachViewsFromParent(start, count);

        // Only removal at the front changes which position child 0 holds.
        if (toTop) {
            mFirstPosition += count;
        }
    }
    
    /**
     * SwitcherView's view POSITION change listen
     * 
     * @param onPostionChangeListener
     */
    public void setOnPositionChangeListen(
            OnPostionChangeListener onPostionChangeListener) {
        // Called from scrollToChild and when fillAllViews clamps the selection; null turns
        // notifications off.
        this.mOnPostionChangeListener = onPostionChangeListener;
    }

	public void updateData() {
		// The resulting layout rebuilds from the adapter at the current selection.
		requestLayout();
	}
	
	/**
	 * Puts all current children into mRecycler, keyed by adapter position.
	 */
	private void recycleAllViews() {
	    final int childCount = getChildCount();
	    final RecycleBin recycleBin = mRecycler;
	    for (int i = 0; i < childCount; i++) {
	        final View v = getChildAt(i);
	        // The same key scheme makeAndAddView uses to look views up again.
	        final int index = mFirstPosition + i;
            recycleBin.put(index,  v);
	    }
	}

    @Override
    protected Parcelable onSaveInstanceState() {
        // No state of its own is saved, so the selection is not kept across a restore by this
        // view.
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
    
    
    /**
     * Holds at most one detached view per adapter position.
     */
    class RecycleBin {
        private SparseArray<View> mScrapHeap = new SparseArray<View>();

        public void put(int position, View v) {
            // A second view for a taken position replaces the first after an error is logged.
            if (mScrapHeap.get(position) != null)
                Log.e(TAG, "RecycleBin put error.");
            mScrapHeap.put(position, v);
        }

        View get(int position) {
            View result = mScrapHeap.get(position);
            if (result != null) {
                Log.d(TAG, "RecycleBin get hit.");
                // Removing the entry hands each stored view out only once.
                mScrapHeap.delete(position);
            } else {
                Log.d(TAG, "RecycleBin get Miss.");
            }
            return result;
        }
        
        View peek(int position) {
            return mScrapHeap.get(position);
        }

        void clear() {
            final SparseArray<View> scrapHeap = mScrapHeap;
            final int count = scrapHeap.size();
            for(int i = 0; i < count; i++) {
                final View view = scrapHeap.valueAt(i);
                if (view != null) {
                    // Views here are detached but still held by this view group, so
                    // removeDetachedView finishes their removal before the map is emptied.
                    removeDetachedView(view, true);
                }
            }
            scrapHeap.clear();
        }
    }
}
