/*
 * Adds zoom, drag and fling to an ImageView by driving its image matrix. The draw matrix is the
 * base matrix, which fits the drawable centred in the view, followed by the supplementary matrix
 * that the gestures edit. After every change, checkMatrixBounds shifts the supplementary matrix so
 * the picture stays centred or edge to edge, records which horizontal edges are showing, and the
 * result is set on the view. onTouch feeds each event to the scale-drag detector, which calls
 * onDrag, onScale and onFling, and to a platform gesture detector that reports single taps.
 */
package com.fn.portal.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.fn.portal.ui.widget.photoview.gestures.GestureDetector;
import com.fn.portal.ui.widget.photoview.gestures.OnGestureListener;
import com.fn.portal.ui.widget.photoview.gestures.ScaleDragDetector;

/**
 * Gives an ImageView pinch-zoom, drag and fling through its image matrix. The picture is first
 * fitted into the view (base matrix); the gestures act on a second matrix applied after it.
 * While the picture sits at a horizontal edge, drags are left to the parent, so a ViewPager can
 * still turn pages.
 */
public class PhotoViewAttacher implements OnGestureListener, View.OnTouchListener,
		View.OnLayoutChangeListener {

	/**
	 * Limits on the supplementary matrix's scale, where 1 means the fitted size: zooming in stops
	 * once 3 is reached, and a scale below 1 springs back on release.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Which horizontal edges of the picture line up with the view's edges, as set by
	 * checkMatrixBounds. BOTH also covers a picture no wider than the view.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	private int mScrollEdge = EDGE_BOTH;
	private OnViewTapListener mViewTapListener;
	private FlingRunnable mFling;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mImageView.addOnLayoutChangeListener(this);

		mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);

		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (mViewTapListener != null) {
							mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
						}
						return true;
					}
				});
		// When the view has no size yet, the base matrix stays identity; onLayoutChange refits the
		// picture once the size changes.
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * Fits the current drawable into the view again and drops any zoom.
	 */
	public void update() {
		cancelFling();
		mSuppMatrix.reset();
		updateBaseMatrix();
		checkAndDisplayMatrix();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Refits only on a change of size, so moving the view without resizing it keeps the
		// current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (parent != null) {
				// Claims the gesture from the parent at first; onDrag hands it back when the
				// picture is at an edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 缩小到原始大小以下时弹回
			if (getScale() < MIN_SCALE) {
				mSuppMatrix.reset();
				checkAndDisplayMatrix();
			}
			break;
		}
		mScaleDragDetector.onTouchEvent(ev);
		mTapDetector.onTouchEvent(ev);
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this listener.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();

		ViewParent parent = mImageView.getParent();
		// A drag of at least one pixel toward a showing edge lets the parent intercept, so an
		// enclosing pager can take over. With EDGE_LEFT only a rightward drag does this, while
		// EDGE_BOTH releases the gesture on any drag.
		if (parent != null && (mScrollEdge == EDGE_BOTH
				|| (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		mFling = new FlingRunnable();
		mFling.fling((int) velocityX, (int) velocityY);
		mImageView.post(mFling);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Zooming out is always applied, but zooming in only while the scale is below MAX_SCALE,
		// so one step can pass it: 2.9 × 1.1 gives 3.19.
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	/**
	 * Reads only the x scale of the supplementary matrix. Gestures here scale both axes equally
	 * and never rotate, so this value is the zoom level.
	 */
	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private void cancelFling() {
		if (mFling != null) {
			mFling.cancel();
			mFling = null;
		}
	}

	private int getViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = mImageView.getDrawable();
		int viewWidth = getViewWidth();
		int viewHeight = getViewHeight();
		if (d == null || viewWidth <= 0 || viewHeight <= 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER keeps the aspect ratio: a 1000×500 drawable in a 500×500 view is scaled by 0.5 to
		// 500×250 and shifted down by 125 pixels.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// Base first, then the gesture matrix, so gesture translations and focus points are in
		// view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Writes into one shared rectangle, so a caller must read it before the next call
		// overwrites it.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		// Bounds are corrected in the supplementary matrix before the combined matrix is rebuilt
		// and applied, so the view is never given an uncorrected matrix.
		checkMatrixBounds();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Keeps the picture on screen: centred along an axis where it is smaller than the view,
	 * otherwise with no gap at either edge.
	 */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return;
		}
		float width = rect.width();
		float height = rect.height();
		int viewWidth = getViewWidth();
		int viewHeight = getViewHeight();
		float deltaX = 0;
		float deltaY = 0;

		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	private class FlingRunnable implements Runnable {
		private final OverScroller mScroller = new OverScroller(mImageView.getContext());
		private int mCurrentX;
		private int mCurrentY;

		void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect(getDrawMatrix());
			if (rect == null) {
				return;
			}
			int viewWidth = getViewWidth();
			int viewHeight = getViewHeight();
			// Positions are scroll offsets, the negated left and top of the picture: a picture 800
			// wide at left -100 in a 500-wide view starts at 100 with a range of 0 to 300. Along
			// an axis where the picture fits, the range shrinks to the start position, so it does
			// not move.
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int minX, maxX, minY, maxY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			} else {
				minX = maxX = startX;
			}
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			} else {
				minY = maxY = startY;
			}
			mCurrentX = startX;
			mCurrentY = startY;
			if (startX != maxX || startY != maxY) {
				mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
			}
		}

		void cancel() {
			mScroller.forceFinished(true);
		}

		@Override
		public void run() {
			if (mScroller.isFinished()) {
				return;
			}
			if (mScroller.computeScrollOffset()) {
				int newX = mScroller.getCurrX();
				int newY = mScroller.getCurrY();
				// A larger scroll offset moves the picture left or up, so the matrix is translated
				// by the old offset minus the new one and then checked against the bounds again.
				mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
				checkAndDisplayMatrix();
				mCurrentX = newX;
				mCurrentY = newY;
				// Reposts itself for the next animation frame while the scroller still reports
				// movement. cancel finishes the scroller, so the next run returns at once.
				ViewCompat.postOnAnimation(mImageView, this);
			}
		}
	}
}
