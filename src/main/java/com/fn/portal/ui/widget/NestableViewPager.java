/*
 * A ViewPager that, once it has an adapter, asks its parent and grandparent not to intercept each
 * event it dispatches, so it keeps swipes when nested in another scrolling view. Without an
 * adapter, events are dispatched the normal way. The private helpers sort a gesture by its
 * velocity into right, left, down or up.
 */
package com.fn.portal.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewParent;

public class NestableViewPager extends ViewPager {
    private VelocityTracker mVt = null;
    private int mMoveCount = 0;
    private float mVx = 0;
    private float mVy = 0;

    public NestableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestableViewPager(Context context) {
        super(context);
    }

    /*
     * 有Adapter时，禁止父View和祖父View拦截触摸事件，由本View自己处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In the adapter branch ret stays true, so this view reports every event as handled.
        boolean ret = true;
        if (getAdapter() == null) {
            ret = super.dispatchTouchEvent(ev);
        } else {
            ViewParent vp = getParent();
            if (null != vp) {
                // This is requested again on every event, because a ViewGroup clears the disallow
                // flag when a new gesture starts.
                vp.requestDisallowInterceptTouchEvent(true);
                vp = vp.getParent();
                if (null != vp) {
                    vp.requestDisallowInterceptTouchEvent(true);
                }
            }
            super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    /**
     * 获取MotionEvent的方向
     *
     * @param event
     * @return 1 - right; 2 - left; 3 - down; 4 - up; 0 - default;
     */
    private int getMotionEventDir(MotionEvent event) {
        int action = event.getAction();
        int dir = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A tracker is obtained on down and recycled on up, cancel or outside, so the
                // moves in between are added to the same tracker.
                mVt = VelocityTracker.obtain();
                mVt.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                mVt.addMovement(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mVt.clear();
                mVt.recycle();
                break;
        }
        // Units of 1000 give velocities in pixels per second.
        mVt.computeCurrentVelocity(1000);
        mVx = mVt.getXVelocity();
        mVy = mVt.getYVelocity();
        dir = judgeDir(mVx, mVy);
        if (mMoveCount == 2) {
            if (dir == 1 || dir == 2 || dir == 3) {
            } else if (dir == 4) {
            }
        }
        if (dir == 0) {
            mMoveCount = 0;
        }
        return dir;
    }

    /**
     * sqrt(3)/3 is tan 30°, so a gesture is horizontal within 30° of the x-axis and vertical
     * within 30° of the y-axis; anything in between gives 0. For vx=100 and vy=50 the ratio 0.5
     * gives right (1). For vx=0 and vy=-80 the first test is infinity and fails, so the gesture is
     * up (4). Zero velocity in both directions gives 0.
     */
    private int judgeDir(float vx, float vy) {
        int dir = 0;
        if (vx >= 0 && Math.abs(vy / vx) <= Math.sqrt(3) / 3) {
            //right
            dir = 1;
        } else if (vx < 0 && Math.abs(vy / vx) <= Math.sqrt(3) / 3) {
            //left
            dir = 2;
        } else if (vy > 0 && Math.abs(vx / vy) <= Math.sqrt(3) / 3) {
            //down
            dir = 3;
        } else if (vy < 0 && Math.abs(vx / vy) <= Math.sqrt(3) / 3) {
            //up
            dir = 4;
        }
        return dir;
    }
}
