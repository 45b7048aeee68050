/*
 * Builds a twelve-key numeric pad in code, as four rows of three equal-width text keys in the
 * order of KEYS. Each key's click passes its KEYS string to the InputListener. The "<" key is
 * labelled as delete but is still reported as "<". The X key starts disabled and greyed out, and
 * setShowX toggles it.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 身份证号数字键盘：1-9、X、0、退格（"<"）。X 键只有 setShowX(true) 时可按。
 */
public class CustomInputMethodView extends LinearLayout {

	public interface InputListener {
		/** content 为按下的键：数字、"X" 或表示退格的 "<" */
		void onInputed(String content);
	}

	/**
	 * The order sets the layout: index i goes to row i / 3, so X, 0 and < form the last row.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", "<" };
	private InputListener inputListener;
	private TextView xKey;

	public CustomInputMethodView(Context context) {
		this(context, null);
	}

	public CustomInputMethodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffd2d5db);
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			// Starts a new row at indexes 0, 3, 6 and 9. Because index 0 always creates a row, row
			// is never null when a key is added.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
			}
			// Held in a final local so that each click listener reports its own key.
			final String key = KEYS[i];
			TextView button = new TextView(context);
			button.setText("<".equals(key) ? "删除" : key);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(20);
			button.setTextColor(0xff333333);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xffffffff);
			bg.setStroke(1, 0xffd2d5db);
			button.setBackgroundDrawable(bg);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (inputListener != null) {
						inputListener.onInputed(key);
					}
				}
			});
			row.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			if ("X".equals(key)) {
				xKey = button;
			}
		}
		// Runs after the loop so that xKey has already been assigned.
		setShowX(false);
	}

	public void setInputListener(InputListener listener) {
		inputListener = listener;
	}

	/** 身份证最后一位才可能是 X，输入到第 17 位时才打开 X 键 */
	public void setShowX(boolean show) {
		// A disabled view gets no clicks, so the listener is never called for X while it is off.
		xKey.setEnabled(show);
		xKey.setTextColor(show ? 0xff333333 : 0xffcccccc);
	}
}
