/*
 * A full-size overlay that shows an image read from a fixed file under the image loader's cache
 * directory, and moves with the finger in the upward direction only. On release it opens once it
 * has been lifted more than a third of its height: it slides up and becomes GONE. Otherwise it
 * animates back to rest. When the host context is MainActivity, opening goes through openTheDoor.
 * setDoorAutoClose brings the overlay back with the reverse animation.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortarex.travel.activity.MainActivity;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 每日一图的“门”：盖在主界面上，显示欢迎页存下的每日图片；手指上拉超过三分之一高度就把门拉开，
 * 否则弹回。setDoorAutoOpen/setDoorAutoClose 用动画把门滑走/滑回。
 */
public class PullDoorView extends FrameLayout {

	private static final long DURATION = 400;
	private float downY;
	private boolean dragging;

	public PullDoorView(Context context) {
		this(context, null);
	}

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageView picture = new ImageView(context);
		picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// WelActivity 把当天的图存在 <UIL 缓存>/beaty_path/everydat_pic.jpg
		File file = new File(new File(StorageUtils.getCacheDirectory(context), "beaty_path"), "everydat_pic.jpg");
		// If the file is missing, the image stays empty and only the background colour shows.
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			picture.setImageBitmap(bitmap);
		}
		picture.setBackgroundColor(0xff000000);
		// Index 0 places the image below any children declared in the layout.
		addView(picture, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Clickable so that the view keeps receiving the gesture and touches do not fall through
		// to the screen underneath.
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			dragging = true;
			// Stops any running open or close animation so the drag starts from the current
			// position.
			animate().cancel();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// The min(0, ...) lets the view move up only; dragging below the starting point
				// leaves it at 0.
				setTranslationY(Math.min(0, event.getRawY() - downY));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// For example, with a height of 900 the translation must pass -300 for the door to
			// open.
			if (-getTranslationY() > getHeight() / 3f) {
				if (getContext() instanceof MainActivity) {
					// MainActivity.openTheDoor 记下“拉开成功”并调用 setDoorAutoOpen
					((MainActivity) getContext()).openTheDoor();
				} else {
					setDoorAutoOpen();
				}
			} else {
				animate().translationY(0).setDuration(DURATION).start();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** 门向上滑出屏幕，随后隐藏 */
	public void setDoorAutoOpen() {
		// Uses the height at the time of the call as the distance, so the view ends fully above
		// its own top edge.
		animate().translationY(-getHeight()).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
			}
		}).start();
	}

	/** 门从上方滑回，重新盖住主界面 */
	public void setDoorAutoClose() {
		animate().cancel();
		setVisibility(View.VISIBLE);
		// If the view is resting at 0, there is nothing to animate, so it is first moved
		// off-screen above to make the slide-in visible. If it is already partly raised, it slides
		// back from where it is.
		if (getTranslationY() == 0) {
			setTranslationY(-getHeight());
		}
		animate().translationY(0).setDuration(DURATION).start();
	}
}
