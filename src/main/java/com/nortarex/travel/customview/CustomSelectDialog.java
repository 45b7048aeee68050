/*
 * A bottom sheet dialog with up to three NumberPicker columns and OK and cancel buttons. The
 * public constructor fills only the first column from a list of strings, while subclasses use the
 * protected constructor and set up the columns themselves. On OK the listener gets getPicked and
 * the first column's index, and the dialog then closes.
 */
package com.nortarex.travel.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.listener.PickerClickListener;

import java.util.List;

/**
 * 底部弹出的单列选择框。确定时把选中的文字和位置交给 PickerClickListener，然后关闭。
 * 日期选择框继承它，换用多列并重写 getPicked。
 */
public class CustomSelectDialog extends Dialog {

	protected NumberPicker first;
	protected NumberPicker second;
	protected NumberPicker third;
	private TextView ok;
	private PickerClickListener listener;
	private List<String> items;

	public CustomSelectDialog(Context context, List<String> items) {
		this(context);
		this.items = items;
		first.setMinValue(0);
		// An empty list still gives the range 0 to 0, so the picker always has a valid maximum.
		first.setMaxValue(Math.max(items.size() - 1, 0));
		first.setDisplayedValues(items.toArray(new String[items.size()]));
		// Without wrapping, the wheel stops at the first and last items.
		first.setWrapSelectorWheel(false);
	}

	protected CustomSelectDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		setContentView(R.layout.dialog_picker);
		window.getAttributes().gravity = Gravity.BOTTOM;
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setCancelable(true);
		first = (NumberPicker) findViewById(R.id.picker_first);
		second = (NumberPicker) findViewById(R.id.picker_second);
		third = (NumberPicker) findViewById(R.id.picker_third);
		ok = (TextView) findViewById(R.id.picker_ok);
		findViewById(R.id.picker_channce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position passed on is always the first column's value. In the date
					// subclasses that value is the year, not an index.
					listener.doPickClick(getPicked(), first.getValue());
				}
				dismiss();
			}
		});
	}

	/**
	 * 确定时回传的文字；单列时是选中项本身。
	 */
	protected String getPicked() {
		// Gives an empty string for an empty list, so OK still works.
		return items.isEmpty() ? "" : items.get(first.getValue());
	}

	/**
	 * NumberPicker clamps the position into the column's range.
	 */
	public void setCurrentItem(int position) {
		first.setValue(position);
	}

	public void addPickerListener(String text, PickerClickListener listener) {
		ok.setText(text);
		this.listener = listener;
	}
}
