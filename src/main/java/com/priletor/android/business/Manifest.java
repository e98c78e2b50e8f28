/*
 * Declares this app package's permission names as string constants, grouped in a nested permission
 * class.
 */
package com.priletor.android.business;

/**自动生成的权限声明*/
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.priletor.android.business.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.priletor.android.business.permission.MIPUSH_RECEIVE";
    }
}
