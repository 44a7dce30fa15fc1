/*
 * Holds the permission name string used for push messages as a constant.
 */
package com.dorrinor.jydd;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dorrinor.jydd.permission.JPUSH_MESSAGE";
    }
}
