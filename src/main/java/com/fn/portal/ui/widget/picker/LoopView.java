package com.fn.portal.ui.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Wheel picker: a column of text items with the selected one in the middle band. Dragging or
 * flinging turns the wheel; when it comes to rest it snaps to the nearest item and reports that
 * item's index to the LoopListener. By default the items repeat endlessly; setNotLoop stops the
 * wheel at the first and last item.
 */
public class LoopView extends View {

    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    static final int MSG_ITEM_SELECTED = 3000;

    /**
     * The measured height is seven rows plus padding. Three rows sit above and three below the
     * middle one.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * The row height is the text size times 2. For example, 16sp at density 2 gives 32px text and
     * 64px rows.
     */
    private static final float LINE_SPACING = 2.0f;
    private static final int SETTLE_DURATION = 250;
    private static final int FRAME_DELAY = 10;

    private static final int COLOR_OUTER_TEXT = 0xffafafaf;
    private static final int COLOR_CENTER_TEXT = 0xff313131;
    private static final int COLOR_DIVIDER = 0xffd5d5d5;

    private final MessageHandler mHandler;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ArrayList<String> mItems;
    private LoopListener mListener;
    private boolean mLoop = true;
    private int mItemHeight;
    private int mInitPosition;
    private int mSelectedItem;
    /** Distance the wheel has turned from the initial position; one item is mItemHeight. */
    private float mScrollY;
    /** True while the running scroll is the final snap to an item. */
    private boolean mSettling;

    /**
     * Frame loop. Each tick advances the Scroller and reposts itself every FRAME_DELAY ms until
     * the scroll finishes.
     */
    private final Runnable mScrollTick = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mScrollY = mScroller.getCurrY();
                mHandler.sendEmptyMessage(MSG_INVALIDATE);
                mHandler.postDelayed(this, FRAME_DELAY);
            } else {
                // A fling ends with a snap; the snap ends with the selection report.
                mHandler.sendEmptyMessage(mSettling ? MSG_ITEM_SELECTED : MSG_SMOOTH_SCROLL);
            }
        }
    };

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new MessageHandler(this);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so mScrollY grows and later
                // items move toward the middle.
                mScrollY = clampScroll(mScrollY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The sign is flipped to match the mScrollY direction, the same as onScroll.
                startFling((int) -velocityY);
                return true;
            }
        });
        mOuterPaint.setColor(COLOR_OUTER_TEXT);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(COLOR_CENTER_TEXT);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(COLOR_DIVIDER);
        setTextSize(16);
    }

    public void setNotLoop() {
        mLoop = false;
    }

    /**
     * @param size text size in sp
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        mOuterPaint.setTextSize(px);
        mCenterPaint.setTextSize(px);
        mItemHeight = Math.round(px * LINE_SPACING);
        requestLayout();
        invalidate();
    }

    /**
     * mInitPosition is kept, so the new list is shown from that index with the scroll reset.
     */
    public void setArrayList(ArrayList<String> items) {
        mItems = items;
        stopScrolling();
        mScrollY = 0;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        mListener = listener;
    }

    /**
     * mScrollY is measured from this position, so it is reset along with it.
     */
    public void setInitPosition(int position) {
        stopScrolling();
        mInitPosition = position;
        mSelectedItem = position;
        mScrollY = 0;
        invalidate();
    }

    /**
     * Snaps the wheel to the item nearest the middle, then reports it.
     */
    static void smoothScroll(LoopView loopView) {
        loopView.startSettle();
    }

    void itemSelected() {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        // Nearest row to the middle. With a 64px row, scroll 100 and init 3: round(1.5625) = 2,
        // giving position 5.
        mSelectedItem = indexAt(mInitPosition + Math.round(mScrollY / mItemHeight));
        if (mListener != null) {
            mListener.onItemSelect(mSelectedItem);
        }
    }

    private int indexAt(int position) {
        int size = mItems.size();
        if (mLoop) {
            // The double modulo keeps negative positions in range. With size 5, position -2 gives
            // 3.
            return ((position % size) + size) % size;
        }
        return Math.max(0, Math.min(position, size - 1));
    }

    private float minScroll() {
        // The scroll at which item 0 is in the middle. maxScroll does the same for the last item.
        // Both need mItems set.
        return -mInitPosition * mItemHeight;
    }

    private float maxScroll() {
        return (mItems.size() - 1 - mInitPosition) * mItemHeight;
    }

    private float clampScroll(float scrollY) {
        if (mLoop) {
            return scrollY;
        }
        return Math.max(minScroll(), Math.min(scrollY, maxScroll()));
    }

    /**
     * Cancels the frame loop and any queued snap or selection, so a new touch or a data reset gets
     * no stale onItemSelect.
     */
    private void stopScrolling() {
        mHandler.removeCallbacks(mScrollTick);
        mHandler.removeMessages(MSG_SMOOTH_SCROLL);
        mHandler.removeMessages(MSG_ITEM_SELECTED);
        mScroller.forceFinished(true);
    }

    private void startFling(int velocityY) {
        stopScrolling();
        // False means the scroll that follows is a fling, which mScrollTick follows with a snap.
        mSettling = false;
        // When looping, these bounds keep the fling effectively unbounded.
        int minY = mLoop ? Integer.MIN_VALUE / 2 : (int) minScroll();
        int maxY = mLoop ? Integer.MAX_VALUE / 2 : (int) maxScroll();
        mScroller.fling(0, Math.round(mScrollY), 0, velocityY, 0, 0, minY, maxY);
        mHandler.post(mScrollTick);
    }

    private void startSettle() {
        stopScrolling();
        mSettling = true;
        int start = Math.round(mScrollY);
        // The offset lies in [0, mItemHeight) even for negative scroll. With a 64px row, start -10
        // gives offset 54 and delta +10. Start 40 gives delta +24. Exactly half (32) snaps back.
        int offset = ((start % mItemHeight) + mItemHeight) % mItemHeight;
        int delta = offset > mItemHeight / 2 ? mItemHeight - offset : -offset;
        // Already on a row, so the item is reported at once without scrolling.
        if (delta == 0) {
            mScrollY = start;
            mHandler.sendEmptyMessage(MSG_ITEM_SELECTED);
            return;
        }
        mScroller.startScroll(0, start, 0, delta, SETTLE_DURATION);
        mHandler.post(mScrollTick);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is consumed but nothing scrolls, since indexAt and the scroll
        // bounds need a non-empty list.
        if (mItems == null || mItems.isEmpty()) {
            return true;
        }
        boolean flung = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // GestureDetector returns true for the up that ends a fling, which snaps when it finishes.
        // Any other up or cancel snaps right away.
        if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            smoothScroll(this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops queued ticks and messages so nothing keeps posting after the view leaves the
        // window.
        stopScrolling();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mDividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mDividerPaint);
        if (mItems == null || mItems.isEmpty()) {
            return;
        }

        // The item at the middle and the part of a row the wheel has turned past it.
        int offsetItems = (int) Math.floor(mScrollY / mItemHeight);
        float partial = mScrollY - offsetItems * mItemHeight;
        int centerPosition = mInitPosition + offsetItems;
        // One extra row on each side (nine in all) so partly scrolled rows at the edges are drawn.
        int range = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = mCenterPaint.getFontMetrics();
        // Moves the baseline so the text's vertical middle sits on the row center.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        for (int i = -range; i <= range; i++) {
            int position = centerPosition + i;
            // Without looping, positions past either end are left blank.
            if (!mLoop && (position < 0 || position >= mItems.size())) {
                continue;
            }
            float itemCenter = centerY + i * mItemHeight - partial;
            // Only the row within half a row of the middle is drawn in the center color.
            Paint paint = Math.abs(itemCenter - centerY) < half ? mCenterPaint : mOuterPaint;
            canvas.drawText(mItems.get(indexAt(position)), centerX, itemCenter + baselineShift, paint);
        }
    }
}
