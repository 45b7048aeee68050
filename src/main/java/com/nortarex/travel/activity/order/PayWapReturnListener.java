/*
 * Callback that page script calls through the JavaScript bridge to report a payment result as a
 * string.
 */
package com.nortarex.travel.activity.order;

import android.webkit.JavascriptInterface;

public interface PayWapReturnListener {

	@JavascriptInterface
	public void payReturn(String object);

}
