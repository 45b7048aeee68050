/*
 * A plain message dialog whose left and right buttons each call an optional listener and then
 * always close the dialog. Text, listeners and the visible buttons can be changed between shows,
 * and subclasses use this to reuse one instance for several states.
 */
package com.nortarex.travel.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortarex.travel.R;

/**
 * 通用提示框：一段文字加一或两个按钮。model 0 只有左按钮，1 只有右按钮，2 两个都有。
 * 点任一按钮先回调它的监听(可为 null)，再关闭对话框。同一个实例可反复设置后再 show。
 */
public class CustomDialog extends Dialog {

	public interface DialogListener {
		void doClickButton(Button btn, CustomDialog dialog);
	}

	private TextView mMessage;
	private Button mLeftBtn;
	private Button mRightBtn;
	private DialogListener mLeftListener;
	private DialogListener mRightListener;

	public CustomDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_dialog);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
		mRightBtn = (Button) findViewById(R.id.dialog_right_btn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLeftListener != null) {
					mLeftListener.doClickButton(mLeftBtn, CustomDialog.this);
				}
				// Dismiss runs after the listener, so a listener cannot keep the dialog open with
				// this button.
				dismiss();
			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightListener != null) {
					mRightListener.doClickButton(mRightBtn, CustomDialog.this);
				}
				dismiss();
			}
		});
		// Starts with model 0, only the left button, until the caller picks another.
		setModel(0);
	}

	public void setModel(int model) {
		// Any model other than 0 or 1 shows both buttons, not only 2.
		mLeftBtn.setVisibility(model == 1 ? View.GONE : View.VISIBLE);
		mRightBtn.setVisibility(model == 0 ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setLeftBtnListener(String text, DialogListener listener) {
		mLeftBtn.setText(text);
		mLeftListener = listener;
	}

	public void setRightBtnListener(String text, DialogListener listener) {
		mRightBtn.setText(text);
		mRightListener = listener;
	}
}
