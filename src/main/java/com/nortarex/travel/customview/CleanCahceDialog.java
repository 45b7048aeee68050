/*
 * A one-button CustomDialog that reports that the cache was cleared. holdDismiss shows it and
 * schedules it to close itself after HOLD_TIME milliseconds.
 */
package com.nortarex.travel.customview;

import android.content.Context;

/**
 * 清理缓存后的提示：holdDismiss 显示“缓存清理完毕”，停留片刻后自动关闭。
 */
public class CleanCahceDialog extends CustomDialog {

	private static final int HOLD_TIME = 1500;

	public CleanCahceDialog(Context context) {
		super(context);
		setMessage("缓存清理完毕");
		setLeftBtnListener("知道啦", null);
	}

	public void holdDismiss() {
		show();
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The user may already have closed it with the button, so it is only dismissed if
				// still showing.
				if (isShowing()) {
					dismiss();
				}
			}
		}, HOLD_TIME);
	}
}
