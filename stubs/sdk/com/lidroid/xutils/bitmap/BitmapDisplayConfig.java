// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.bitmap;

/** Display settings handed to BitmapLoadCallBack; the app sets none, so this carries nothing. */
public class BitmapDisplayConfig {
}
