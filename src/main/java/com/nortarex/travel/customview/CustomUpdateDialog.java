/*
 * A new-version dialog filled from UpdateEntity. When is_update is 2, only the update button is
 * shown and the dialog cannot be cancelled. Otherwise a "later" button also shows. The update
 * button opens update_uri with ACTION_VIEW.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.nortarex.travel.entity.ttd.UpdateEntity;

/**
 * 新版本提示。is_update 为 2 时是强制更新：只有“立即更新”，不能取消；为 1 时还可以“以后再说”。
 * “立即更新”用浏览器打开 update_uri。
 */
public class CustomUpdateDialog extends CustomDialog {

	public CustomUpdateDialog(final Context context, final UpdateEntity bean) {
		super(context);
		boolean force = bean.getIs_update() == 2;
		setMessage("发现新版本 " + (bean.getVersion() == null ? "" : bean.getVersion()) + "，是否立即更新？");
		// Model 1 hides the left button. Any other is_update value shows both buttons.
		setModel(force ? 1 : 2);
		setCancelable(!force);
		setLeftBtnListener("以后再说", null);
		setRightBtnListener("立即更新", new DialogListener() {
			@Override
			public void doClickButton(Button btn, CustomDialog dialog) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUpdate_uri()));
				// NEW_TASK lets the intent start even when the context passed in is not an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
