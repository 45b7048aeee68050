/*
 * A ring progress view. A faint full circle forms the track, a white arc starting at the top shows
 * progress over maxProgress, and the whole percentage is written in the centre. Setters store the
 * value and request a redraw through postInvalidate.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按进度画白色弧，中间写百分比。可在非主线程调用 setProgress。
 */
public class CircleProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int maxProgress = 100;
	private int progress;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		// postInvalidate may be called from any thread, which is why the setters can be used from
		// a worker thread.
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke width is 1/20 of the longer side, and the radius is pulled in by one stroke. For
		// a 200x200 view that gives a stroke of 10 and a radius of 90.
		float stroke = Math.max(getWidth(), getHeight()) / 20f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0x55ffffff);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(0xffffffff);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// The ratio is clamped to 0 to 1, and a max of zero or less gives 0, so there is no
		// division by zero.
		float ratio = maxProgress <= 0 ? 0 : Math.max(0, Math.min(1f, (float) progress / maxProgress));
		// -90 degrees is the top of the circle, and the arc sweeps clockwise.
		canvas.drawArc(oval, -90, 360 * ratio, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of descent plus ascent centres the text vertically on cy. The
		// percentage is truncated, so 99.9% shows as 99%.
		canvas.drawText((int) (ratio * 100) + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
