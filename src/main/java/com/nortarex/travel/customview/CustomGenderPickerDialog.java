/*
 * A single-column CustomSelectDialog that offers the two genders. The listener gets the label and
 * its index, 0 or 1.
 */
package com.nortarex.travel.customview;

import android.content.Context;

import java.util.Arrays;

/**
 * 性别选择：男 / 女。
 */
public class CustomGenderPickerDialog extends CustomSelectDialog {

	public CustomGenderPickerDialog(Context context) {
		super(context, Arrays.asList("男", "女"));
	}
}
