/*
 * Draws a round progress indicator: a grey ring, a colored arc that starts at the top and sweeps
 * clockwise by progress/max of a full turn, and a bold label centered inside. Each setter stores
 * its value and calls invalidate, and onDraw works out every size from the current view size and
 * padding.
 */
package com.evdarex.quizapp.CircularProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator: a ring, an arc from the top for progress/max, and a text in the middle.
 */
public class ProgressCircle extends View {

	private float mMax = 100f;
	private float mProgress = 0f;
	private String mText = "";

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public ProgressCircle(Context context) {
		this(context, null);
	}

	public ProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is 6 dp converted to pixels, so the ring looks equally thick on every screen
		// density.
		float stroke = 6 * getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(stroke);
		mRingPaint.setColor(Color.LTGRAY);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(stroke);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		mArcPaint.setColor(Color.rgb(0x2E, 0x9C, 0xD8));
		mTextPaint.setColor(Color.rgb(0x2E, 0x9C, 0xD8));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setFakeBoldText(true);
	}

	public void setMax(float max) {
		mMax = max;
		invalidate();
	}

	/**
	 * Progress is kept between 0 and max.
	 */
	public void setProgress(float progress) {
		// The value is clamped against the max at the moment of the call, so call setMax before
		// setProgress. For example, with max 100, 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0f, Math.min(progress, mMax));
		invalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float half = mRingPaint.getStrokeWidth() / 2f;
		// The radius is reduced by half the stroke so that the stroke's outer edge stays inside
		// the padded box. For example, a 100 by 80 box with a 6 px stroke gives a radius of 80/2 -
		// 3 = 37.
		float radius = Math.min(width, height) / 2f - half;
		// This skips drawing when the view is too small to hold the stroke.
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawOval(mOval, mRingPaint);
		// The guard avoids dividing by zero. The sweep starts at -90 degrees, which is the top:
		// progress 25 of 100 sweeps 90 degrees.
		if (mMax > 0) {
			canvas.drawArc(mOval, -90f, 360f * mProgress / mMax, false, mArcPaint);
		}
		mTextPaint.setTextSize(radius * 0.8f);
		// ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline down far enough to center the glyphs vertically on cy.
		float baseline = cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
		canvas.drawText(mText, cx, baseline, mTextPaint);
	}
}
