// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.exception;

/** A failed DbUtils operation; the cause is the SQLite or reflection error. */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
