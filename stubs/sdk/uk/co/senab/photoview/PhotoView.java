// 外部 SDK 替身：uk.co.senab.photoview（可缩放图片视图），按本应用的调用处写成。
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** 一个 ImageView：缩放只按比例放大视图，点按回调 onViewTap(视图, 点按位置)。 */
public class PhotoView extends ImageView {
	private float mTapX, mTapY;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
		setOnClickListener(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onViewTap(v, mTapX, mTapY);
			}
		});
	}

	/**
	 * Scales the whole view and ignores animate, unlike PhotoView, which zooms the image inside
	 * it.
	 */
	public void setScale(float scale, boolean animate) {
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mTapX = event.getX();
		mTapY = event.getY();
		return super.onTouchEvent(event);
	}
}
