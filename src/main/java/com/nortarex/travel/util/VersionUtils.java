/*
 * Flags, fixed at class load, that tell whether the device runs exactly one of three Android API
 * levels.
 */
package com.nortarex.travel.util;

import android.annotation.SuppressLint;
import android.os.Build;

@SuppressLint("NewApi")
public class VersionUtils {
	/**
	 * Compares for equality, so later versions are false.
	 */
	public static final boolean IS_JBMR2 = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
	public static final boolean IS_ISC = Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean IS_GINGERBREAD_MR1 = Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1;
}
