/*
 * A pay confirmation dialog built on CustomDialog. show always resets it to the confirm state with
 * both buttons. The pay listener runs on the right button, and holdDismiss switches it to a
 * one-button result state that closes itself after HOLD_TIME milliseconds.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.widget.Button;

/**
 * 付款确认框：右按钮“付款”交给 PayDialogListener，左按钮取消。点按钮后框会关闭；
 * 付款结果回来时调用方先 setMessage 写结果，再 holdDismiss 把结果显示片刻后自动关闭。
 */
public class CustomPayDialog extends CustomDialog {

	private static final int HOLD_TIME = 1500;

	public interface PayDialogListener {
		void doPayButton(Button btn, CustomPayDialog dialog);
	}

	public CustomPayDialog(Context context) {
		super(context);
	}

	public void setBtnListener(final PayDialogListener listener) {
		setRightBtnListener("付款", new DialogListener() {
			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				// The listener passed to setBtnListener is called directly, so it must not be
				// null.
				listener.doPayButton(btn, CustomPayDialog.this);
			}
		});
	}

	@Override
	public void show() {
		// 每次打开都回到确认状态，不再显示上一次的付款结果
		setMessage("确认付款吗？");
		setLeftBtnListener("取消", null);
		setModel(2);
		super.show();
	}

	public void holdDismiss() {
		// The left button becomes the only button, and the message set by the caller before this
		// call stays.
		setLeftBtnListener("知道啦", null);
		setModel(0);
		// Clicking a button closes the dialog, so holdDismiss shows it again to display the
		// result.
		if (!isShowing()) {
			super.show();
		}
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, HOLD_TIME);
	}
}
