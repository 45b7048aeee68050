/*
 * Holds the views of one bank row; only mCatalog is public, the others package-visible.
 */
package com.nortarex.travel.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 银行
 */
public class BankViewHolder {
	
	public TextView mCatalog;
	
	ImageView mImage;
	
	TextView mName;
	ImageView bankIcon;
	
}
