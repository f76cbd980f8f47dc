/*
 * Lays out one child per adapter item in a single horizontal row and scrolls the whole row with
 * scrollTo. Adapter changes only set mDataChanged and request a layout; the next measure or layout
 * pass rebuilds all children through fillChildren. onLayout then places the children side by side
 * and derives mMaxScrollX, and every drag or fling is clamped to the range 0 to mMaxScrollX. Taps
 * reach the item views, while a horizontal move past the touch slop is taken over here, with a
 * Scroller driving flings through computeScroll.
 */
package com.fn.portal.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A row of the adapter's views laid out left to right, scrolled by dragging or flinging.
 * Every item gets a child view (the strips it serves hold only a few items); clicks inside the
 * item views are handled by the adapters themselves.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by the data observer; tells onMeasure or onLayout to rebuild the
	 * children before using them.
	 */
	private boolean mDataChanged;
	/**
	 * Largest allowed scroll offset, recomputed in every onLayout from the total child width.
	 */
	private int mMaxScrollX;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	/**
	 * Invalidation is treated like a change: both only schedule a rebuild on the next layout pass.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Drops the old adapter's views and resets scrolling to the start, so the new data is
		// shown from its first item.
		removeAllViewsInLayout();
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Rebuilds the children from the adapter, handing each position its old view to recycle.
	 */
	private void fillChildren() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Snapshot of the current children, taken before they are removed, so that position i can
		// hand its old view to the adapter for reuse. Positions beyond the old child count get
		// null.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A child without layout params takes the row's height and its own width.
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int innerHeight = Math.max(0, heightSize - getPaddingTop() - getPaddingBottom());

		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is forced. Wrap or match width is measured without a
			// limit, so each item takes its natural width and the row may grow wider than the
			// view. With an EXACTLY height of 200 and padding of 10 top and bottom, a match-parent
			// child is measured at exactly 180 and a wrap-content child at most 180.
			int childWidthSpec = lp.width > 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			if (lp.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		// An exact height is used as given; otherwise the row is as tall as its tallest child plus
		// padding, capped by an AT_MOST limit.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxChildHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(widthSize, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Data may have changed since the last measure, so the children are rebuilt and measured
		// against the current bounds before they are placed.
		if (mDataChanged) {
			fillChildren();
			measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Children 600 wide in total, with no padding, inside a 400-wide view give a maximum
		// scroll of 200. Content narrower than the view gives 0, so it cannot scroll.
		mMaxScrollX = Math.max(0, x + getPaddingRight() - (r - l));
		// When the content has shrunk, the current scroll is pulled back so the row does not end
		// in empty space.
		if (getScrollX() > mMaxScrollX) {
			scrollTo(mMaxScrollX, 0);
		}
	}

	private void scrollClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), 0);
	}

	@Override
	public void computeScroll() {
		// Called during drawing; each step of a running fling moves the row and asks for another
		// frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollClamped(mScroller.getCurrX());
			postInvalidate();
		}
	}

	private void trackMovement(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taps go on to the item views; a horizontal drag past the slop is taken over here.
		trackMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch that lands during a fling stops it and counts as a drag at once, so the
			// gesture is taken without waiting for the slop.
			mDragging = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				// Once this view is dragging, parents such as a ViewPager are told not to take the
				// horizontal gesture away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean dragging = mDragging;
			endDrag();
			return dragging;
		}
		// Returning true hands the rest of the gesture to onTouchEvent and cancels it for the
		// child under the finger.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = x;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// dx is the finger's movement cut to whole pixels, and moving mLastX by only that
				// amount keeps the fraction for the next event. For example, mLastX 100 and x 97.4
				// give dx 2, a scroll of 2 pixels to the right, and mLastX 98.
				int dx = (int) (mLastX - x);
				scrollClamped(getScrollX() + dx);
				mLastX -= dx;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// A finger moving right gives a positive velocity while the row must scroll
					// toward smaller offsets, hence the negated velocity. The fling range matches
					// the clamp of 0 to mMaxScrollX.
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0, mMaxScrollX, 0, 0);
					invalidate();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here even when no
		// item took the down event.
		return true;
	}
}
