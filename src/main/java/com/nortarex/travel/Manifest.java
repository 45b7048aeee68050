/*
 * Exposes two permission name strings as compile-time constants, grouped in a nested permission
 * class so callers can refer to them by name.
 */
package com.nortarex.travel;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.nortarex.travel.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.nortarex.travel.permission.MIPUSH_RECEIVE";
    }
}
