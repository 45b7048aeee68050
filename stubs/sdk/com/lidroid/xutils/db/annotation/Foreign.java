// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign {
	/** column of this table that holds the parent's key */
	String column();
	/** column of the parent table that is referenced */
	String foreign();
}
