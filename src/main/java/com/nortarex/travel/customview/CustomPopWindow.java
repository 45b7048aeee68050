/*
 * Shows a bottom-anchored popup with album, camera and cancel buttons inflated from a layout.
 * Callers create it, attach handlers through the setters, then call showPopwindow with any view of
 * the host window. Each setter stores its handler and binds it at once to the matching view inside
 * the content view. showPopwindow toggles visibility, while hidePopwindow only dismisses.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nortarex.travel.R;

public class CustomPopWindow extends PopupWindow {
	private View.OnClickListener openAblumListener;
	private View.OnClickListener openCameraListener;
	private View.OnClickListener cancelSelectListener;
	private View.OnKeyListener onKeyListener;
	private View.OnTouchListener onTouchListener;

	public CustomPopWindow(Context context) {

		View viewShare = LayoutInflater.from(context).inflate(R.layout.change_head_photo, null);
		setContentView(viewShare);
		// 默认宽高
		this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 动画效果
		this.setAnimationStyle(R.style.MyPopwindow_anim_style);
		this.update();
		this.setOutsideTouchable(true);
		// Being focusable and outside-touchable lets the popup receive key events such as back,
		// and close when the user touches outside it.
		this.setFocusable(true);
		// 给pop中的布局添加触摸和返回
		viewShare.findViewById(R.id.open_album).setOnClickListener(openAblumListener);
		viewShare.findViewById(R.id.open_photo).setOnClickListener(openCameraListener);
		viewShare.findViewById(R.id.cancle_button).setOnClickListener(cancelSelectListener);
		viewShare.findViewById(R.id.relativeLayout_pop).setOnKeyListener(onKeyListener);
		viewShare.findViewById(R.id.lineare_layout).setOnTouchListener(onTouchListener);
	}

	// 返回键
	public void setReturnKeyListener(View.OnKeyListener keyListener) {
		this.onKeyListener = keyListener;
		getContentView().findViewById(R.id.relativeLayout_pop).setOnKeyListener(keyListener);
	}

	// 触摸事件
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
		getContentView().findViewById(R.id.lineare_layout).setOnTouchListener(onTouchListener);
	}

	public void setCancelSelectListener(View.OnClickListener cancelSelectListener) {
		this.cancelSelectListener = cancelSelectListener;
		getContentView().findViewById(R.id.cancle_button).setOnClickListener(cancelSelectListener);
	}

	public void setOpenCameraListener(View.OnClickListener openCameraListener) {
		this.openCameraListener = openCameraListener;
		getContentView().findViewById(R.id.open_photo).setOnClickListener(openCameraListener);
	}

	public void setOpenAblum(View.OnClickListener openAblumListener) {
		this.openAblumListener = openAblumListener;
		getContentView().findViewById(R.id.open_album).setOnClickListener(openAblumListener);
	}

	/**
	 * 弹出
	 **/
	public void showPopwindow(View parent) {
		// This is a toggle: calling it twice in a row shows the popup and then hides it, so it
		// cannot be used to re-show a popup that is already visible.
		if (this.isShowing()) {
			// pop已经弹出，隐藏界面
			this.dismiss();
		} else {
			// pop没有弹出，在底部弹出
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 隐藏
	 **/
	public void hidePopwindow() {
		// Dismisses only while showing, so calling this on a hidden popup does nothing.
		if ((this != null) && (this.isShowing())) {
			// pop已经弹出，隐藏界面
			this.dismiss();
		}
	}
}
