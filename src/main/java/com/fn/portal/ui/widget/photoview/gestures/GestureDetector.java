/*
 * Takes motion events in, reports gestures to a listener, and exposes a scaling flag.
 */
package com.fn.portal.ui.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector{
    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

    boolean isScaling();
}
