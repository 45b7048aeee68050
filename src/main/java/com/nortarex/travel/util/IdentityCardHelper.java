/*
 * Validates the form and check character of an 18-character ID number.
 */
package com.nortarex.travel.util;

/**
 * 18 位身份证号校验（GB 11643 校验码）
 */
public class IdentityCardHelper {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CODES = "10X98765432";

	public boolean isValidate18Idcard(String idcard) {
		if (idcard == null || !idcard.matches("\\d{17}[0-9xX]"))
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted digit sum mod 11 indexes CODES, e.g. a sum of 22 gives index 0, so the last
		// character must be '1'; lower-case x is accepted.
		return CODES.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
	}
}
