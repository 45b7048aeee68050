/*
 * A phone-type edit field that, after every change, rewrites its text into groups of four
 * characters separated by single spaces. getEditText returns the text with all spaces removed.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 银行卡号输入框：输入时每 4 位数字自动加一个空格，getEditText 取去掉空格的卡号。
 */
public class DivisionEditText extends EditText {

	private boolean formatting;

	public DivisionEditText(Context context) {
		this(context, null);
	}

	public DivisionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_PHONE);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Set while this watcher rewrites the text, so the change it causes does not start
				// the formatting again.
				if (formatting) {
					return;
				}
				// Strips every space, then inserts one before every fourth character, so
				// "123456789" becomes "1234 5678 9".
				String digits = s.toString().replace(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						sb.append(' ');
					}
					sb.append(digits.charAt(i));
				}
				// Replaces the text only when the result differs, which avoids an extra edit and a
				// second callback.
				if (!sb.toString().equals(s.toString())) {
					formatting = true;
					s.replace(0, s.length(), sb);
					formatting = false;
				}
			}
		});
	}

	/** 不带空格的卡号 */
	public String getEditText() {
		return getText().toString().replace(" ", "");
	}
}
