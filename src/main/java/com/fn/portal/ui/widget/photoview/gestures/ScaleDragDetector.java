package com.fn.portal.ui.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * GestureDetector built on ScaleGestureDetector for pinches, with its own tracking of the active
 * pointer for drags and flings.
 */
public class ScaleDragDetector implements GestureDetector {

    /**
     * Marks "no pointer tracked"; MOVE events are ignored until the next ACTION_DOWN sets a real
     * id.
     */
    private static final int INVALID_POINTER_ID = -1;

    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    private OnGestureListener mListener;
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;
    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;

    public ScaleDragDetector(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinimumVelocity = config.getScaledMinimumFlingVelocity();
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // A NaN or infinite factor is dropped without reaching the listener.
                        // Returning false makes ScaleGestureDetector keep accumulating from the
                        // last handled span.
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        // The listener must be set before the first pinch; nothing here checks it
                        // for null.
                        mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, so pinches are tracked alongside the drag
        // handling below.
        mScaleDetector.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mActivePointerId = ev.getPointerId(0);
            mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.addMovement(ev);
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
            mIsDragging = false;
            break;
        case MotionEvent.ACTION_MOVE: {
            int index = ev.findPointerIndex(mActivePointerId);
            // A negative index means the tracked pointer is not in this event. A null tracker
            // means no ACTION_DOWN since the last release.
            if (index < 0 || mVelocityTracker == null) {
                break;
            }
            float x = ev.getX(index);
            float y = ev.getY(index);
            float dx = x - mLastTouchX;
            float dy = y - mLastTouchY;
            if (!mIsDragging) {
                // Dragging latches once the pointer is at least the touch slop from the down
                // point. With slop 8, a move of (6, 6) gives 8.49 and starts a drag.
                mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
            }
            if (mIsDragging) {
                mListener.onDrag(dx, dy);
                // The last position only advances while dragging, so the first onDrag delta
                // includes the whole slop distance.
                mLastTouchX = x;
                mLastTouchY = y;
                mVelocityTracker.addMovement(ev);
            }
            break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            // 抬起的是当前跟踪的手指时，改为跟踪另一根手指
            int index = ev.getActionIndex();
            if (ev.getPointerId(index) == mActivePointerId) {
                // Switches to index 0 or 1, whichever was not lifted.
                int newIndex = index == 0 ? 1 : 0;
                mActivePointerId = ev.getPointerId(newIndex);
                // Re-anchors on the remaining finger so the next delta does not jump by the
                // distance between fingers.
                mLastTouchX = ev.getX(newIndex);
                mLastTouchY = ev.getY(newIndex);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
            if (mIsDragging && mVelocityTracker != null) {
                mVelocityTracker.addMovement(ev);
                // 1000 gives pixels per second, the same unit as the minimum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vx = mVelocityTracker.getXVelocity();
                float vy = mVelocityTracker.getYVelocity();
                if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                    // Velocity is passed on negated, starting from the last drag position.
                    mListener.onFling(mLastTouchX, mLastTouchY, -vx, -vy);
                }
            }
            releaseTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            releaseTracker();
            break;
        }
        // Always consumes the event, so the whole gesture keeps coming here.
        return true;
    }

    /**
     * Runs on up and cancel. It ends the drag and returns the tracker to its pool, so MOVEs are
     * ignored until the next down.
     */
    private void releaseTracker() {
        mActivePointerId = INVALID_POINTER_ID;
        mIsDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
