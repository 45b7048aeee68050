/*
 * An edit field that blocks the system keyboard while useCustomInputMethod is on and instead runs
 * show and hide callbacks supplied by the caller, so a separate key view can drive it. Gaining
 * focus, or finishing a tap, hides the system input method and then runs the show callback. Losing
 * focus runs the hide callback. Key presses arrive through appendText and removeLastText, which
 * only ever edit the end of the text.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 配合 CustomInputMethodView 使用的输入框：启用自定义键盘时不弹系统键盘，获得焦点或被点击时执行
 * “显示自定义键盘”的回调，失去焦点时执行“隐藏”的回调；键盘按键通过 appendText/removeLastText 写入。
 */
public class CustomEditText extends EditText {

	private Runnable showCustomInputMethod;
	private Runnable hideCustomInputMethod;
	private boolean useCustomInputMethod = true;

	public CustomEditText(Context context) {
		this(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUseCustomInputMethod(true);
	}

	public void setShowCustomInputMethod(Runnable show) {
		showCustomInputMethod = show;
	}

	public void setHideCustomInputMethod(Runnable hide) {
		hideCustomInputMethod = hide;
	}

	/** true：用自定义键盘输入；false：恢复系统键盘 */
	public void setUseCustomInputMethod(boolean use) {
		useCustomInputMethod = use;
		// setShowSoftInputOnFocus exists only from API 21. On older versions the system keyboard
		// is still dismissed by showCustom on focus and on tap.
		if (Build.VERSION.SDK_INT >= 21) {
			setShowSoftInputOnFocus(!use);
		}
	}

	public void appendText(String content) {
		append(content);
		// Moves the caret to the end so that later appends and the end-only delete stay in step
		// with what is shown.
		setSelection(length());
	}

	public void removeLastText() {
		Editable text = getText();
		// A backspace on empty text is ignored.
		if (text.length() > 0) {
			text.delete(text.length() - 1, text.length());
		}
	}

	private void showCustom() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Dismisses any system keyboard already open for this window before the custom one is
		// shown.
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		if (showCustomInputMethod != null) {
			showCustomInputMethod.run();
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// With the custom keyboard off, focus changes never run either callback.
		if (!useCustomInputMethod) {
			return;
		}
		if (focused) {
			showCustom();
		} else if (hideCustomInputMethod != null) {
			hideCustomInputMethod.run();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// Runs after the superclass so that normal touch handling, such as caret placement and
		// focus, happens first. A tap on a field that already has focus produces no focus event,
		// so this check shows the custom keyboard again.
		if (useCustomInputMethod && event.getAction() == MotionEvent.ACTION_UP) {
			showCustom();
		}
		return handled;
	}
}
