package com.fn.portal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rounded rectangle and framed by a border. A corner
 * radius of at least half the shorter side gives a circle (or a pill).
 */
public class RoundedImageView extends ImageView {

	private float mCornerRadius;
	private float mBorderWidth;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.BLACK);
		// 硬件加速下 clipPath 从 API 18 才支持
		if (Build.VERSION.SDK_INT < 18) {
			// Draws this view in software so that clipPath works on those versions.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(float width) {
		mBorderWidth = width;
		mBorderPaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The border is stroked on its centre line, so the frame is inset by half its width.
		float inset = mBorderWidth / 2f;
		mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// Caps the radius at half the shorter side: with a 100x60 view and a 4 px border the rect
		// is 96x56, so the radius is at most 28.
		float radius = Math.min(mCornerRadius, Math.min(mRect.width(), mRect.height()) / 2f);
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);

		int save = canvas.save();
		// The clip covers only the image drawn by super; the save is restored before the border,
		// so the border is drawn unclipped.
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);

		// Skipped at zero width, because a stroke of width 0 draws a one-pixel hairline.
		if (mBorderWidth > 0) {
			canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
		}
	}
}
