/*
 * A FrameLayout that slides along one axis between an open position (translation 0) and a closed
 * position pushed toward its chosen edge, leaving offsetWidth visible. openLayer and closeLayer
 * set the state and call onOpen or onClose at once, then onOpened or onClosed when the move ends.
 * The move either animates through the view property animator or jumps straight to the end.
 * Touches drag the layer within the range between open and closed, and on release it snaps to
 * whichever end is nearer; a tap can also close it. The layer starts INVISIBLE, and after closing
 * it is hidden again when offsetWidth is 0.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可滑出的浮层：关闭时收到所贴的一边外面（只留 offsetWidth），打开时滑回原位。
 * stickTo：-1 右边，-2 左边，-4 上边，-5 下边。
 */
public class SlidingLayer extends FrameLayout {

	public interface OnInteractListener {
		void onOpen();

		void onClose();

		void onOpened();

		void onClosed();
	}

	private static final int STICK_TO_LEFT = -2;
	private static final int STICK_TO_TOP = -4;
	private static final int STICK_TO_BOTTOM = -5;
	private static final long DURATION = 250;

	/**
	 * Any value other than the left, top and bottom constants, including the default -1, behaves
	 * as the right edge.
	 */
	private int stickTo = -1;
	private boolean closeOnTap;
	private boolean slidingEnabled = true;
	private int offsetWidth;
	private boolean opened;
	private OnInteractListener listener;
	private float downX, downY, downTranslation;
	private boolean moved;

	public SlidingLayer(Context context) {
		this(context, null);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.INVISIBLE);
	}

	public void setStickTo(int stickTo) {
		this.stickTo = stickTo;
	}

	public void setCloseOnTapEnabled(boolean enabled) {
		closeOnTap = enabled;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** 关闭时仍露在外面的宽度（像素） */
	public void setOffsetWidth(int offsetWidth) {
		this.offsetWidth = offsetWidth;
	}

	public void setOnInteractListener(OnInteractListener listener) {
		this.listener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	private boolean vertical() {
		return stickTo == STICK_TO_TOP || stickTo == STICK_TO_BOTTOM;
	}

	/** 关闭位置的位移：向所贴的那一边移出自身尺寸减去 offsetWidth */
	private float closedTranslation() {
		// For example, with width 300, offsetWidth 40 and the right edge, the closed translation
		// is 260; for the left edge it is -260.
		int size = (vertical() ? getHeight() : getWidth()) - offsetWidth;
		return stickTo == STICK_TO_LEFT || stickTo == STICK_TO_TOP ? -size : size;
	}

	private float translation() {
		return vertical() ? getTranslationY() : getTranslationX();
	}

	private void setTranslation(float t) {
		if (vertical()) {
			// Clears the other axis so that switching stickTo does not leave an old offset behind.
			setTranslationX(0);
			setTranslationY(t);
		} else {
			setTranslationY(0);
			setTranslationX(t);
		}
	}

	public void openLayer(boolean smoothAnim) {
		opened = true;
		if (listener != null) {
			listener.onOpen();
		}
		// Read before the layer is made visible, so a layer that was hidden starts its animation
		// from the closed position instead of from 0.
		boolean wasShown = getVisibility() == View.VISIBLE;
		setVisibility(View.VISIBLE);
		// A width of zero means the layer has not been laid out yet, so there is nothing to
		// animate.
		if (getWidth() == 0 || !smoothAnim) {
			animate().cancel();
			setTranslation(0);
			if (listener != null) {
				listener.onOpened();
			}
			return;
		}
		if (!wasShown) {
			setTranslation(closedTranslation());
		}
		slide(0, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onOpened();
				}
			}
		});
	}

	public void closeLayer(boolean smoothAnim) {
		opened = false;
		if (listener != null) {
			listener.onClose();
		}
		Runnable end = new Runnable() {
			@Override
			public void run() {
				// A layer with no visible part is hidden once closed; otherwise the offset strip
				// stays on screen.
				if (offsetWidth == 0) {
					setVisibility(View.INVISIBLE);
				}
				if (listener != null) {
					listener.onClosed();
				}
			}
		};
		// Also jumps straight to the end when the layer is not visible, since an animation would
		// not be seen.
		if (getWidth() == 0 || !smoothAnim || getVisibility() != View.VISIBLE) {
			animate().cancel();
			setTranslation(closedTranslation());
			end.run();
			return;
		}
		slide(closedTranslation(), end);
	}

	private void slide(float to, Runnable end) {
		// Cancelling first means that an earlier slide's end action, which only runs on normal
		// completion, does not fire after this slide has taken over.
		animate().cancel();
		(vertical() ? animate().translationY(to) : animate().translationX(to)).setDuration(DURATION)
				.withEndAction(end).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Computed before the switch, so on ACTION_DOWN it uses the previous gesture's starting
		// point; that value is not used for DOWN.
		float d = vertical() ? event.getRawY() - downY : event.getRawX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// Dragging is measured from where the layer was when touched, so a drag can begin from
			// either the open or the closed position.
			downTranslation = translation();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(d) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
			}
			if (slidingEnabled && moved) {
				float closed = closedTranslation();
				// Clamps between 0 and the closed translation whatever its sign. With closed 260,
				// values stay between 0 and 260; with -260, between -260 and 0.
				setTranslation(Math.max(Math.min(downTranslation + d, Math.max(0, closed)), Math.min(0, closed)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				if (closeOnTap && opened) {
					closeLayer(true);
				}
			} else if (slidingEnabled) {
				// 拖过一半就关，否则弹回打开
				if (Math.abs(translation()) > Math.abs(closedTranslation()) / 2) {
					// With the closed translation at 260, releasing past 130 closes the layer;
					// otherwise it reopens.
					closeLayer(true);
				} else {
					openLayer(true);
				}
			}
			moved = false;
			break;
		default:
			break;
		}
		// 浮层吃掉落在自身空白处的触摸，不让它穿到下面的内容
		return true;
	}
}
