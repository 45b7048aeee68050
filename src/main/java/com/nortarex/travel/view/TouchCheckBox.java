/*
 * A self-drawn round check box whose default size is 24 dp. A click toggles the state through
 * setChecked and then tells the listener the new value; calling setChecked directly only redraws.
 * onDraw derives the circle and the tick from the current size, so the box works at any size.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框：点一下切换选中，选中时画红底白勾，未选中时画灰圈。
 * 只有用户点击时才回调 OnCheckedChangeListener，setChecked 不回调。
 */
public class TouchCheckBox extends View {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View buttonView, boolean isChecked);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path tick = new Path();
	private boolean checked;
	private OnCheckedChangeListener listener;

	public TouchCheckBox(Context context) {
		this(context, null);
	}

	public TouchCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called after the state has changed, so isChecked already returns
				// the new value.
				setChecked(!checked);
				if (listener != null) {
					listener.onCheckedChanged(TouchCheckBox.this, checked);
				}
			}
		});
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		// resolveSize follows exact or at-most sizes from the parent and otherwise uses 24 dp.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		// Leaves a 2 dp margin so the stroke is not clipped; a 48-pixel view at density 2 gets
		// radius 20.
		float r = Math.min(getWidth(), getHeight()) / 2f - 2 * d;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		if (checked) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffff4861);
			canvas.drawCircle(cx, cy, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * d);
			paint.setColor(0xffffffff);
			// Reset on each draw because the same Path object is reused across frames.
			tick.reset();
			// The tick's points are fractions of the radius, so it scales with the view. With r
			// 20, measured from the centre, it runs from (-10, 0) down to (-2, 8) and then up to
			// (10, -7).
			tick.moveTo(cx - r * 0.5f, cy);
			tick.lineTo(cx - r * 0.1f, cy + r * 0.4f);
			tick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
			canvas.drawPath(tick, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.5f * d);
			paint.setColor(0xffb3babc);
			canvas.drawCircle(cx, cy, r, paint);
		}
	}
}
