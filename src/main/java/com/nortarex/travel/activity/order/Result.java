/*
 * Extracts the resultStatus value from a semicolon-separated payment result string; null input, or
 * a missing or malformed key, leaves resultStatus null.
 */
package com.nortarex.travel.activity.order;

/**
 * 支付宝客户端返回的结果串，形如 resultStatus={9000};memo={...};result={...}。
 * 这里只取 resultStatus："9000" 成功，"8000" 待确认，其余(如 "6001" 取消)为失败。
 */
public class Result {

	public String resultStatus;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
	}

	private static String getValue(String raw, String key) {
		if (raw == null) {
			return null;
		}
		for (String part : raw.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// For the part "resultStatus={9000}" the key is 12 characters long, so
				// substring(14, length - 1) drops the braces and yields "9000".
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}
}
