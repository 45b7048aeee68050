// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.bitmap.callback;

/** Where a loaded bitmap came from. */
public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
