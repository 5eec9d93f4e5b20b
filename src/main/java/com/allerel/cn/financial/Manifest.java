/*
 * Keeps the app's custom push-message permission name as a constant, reached as
 * Manifest.permission.JPUSH_MESSAGE.
 */
package com.allerel.cn.financial;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {

        /**
         * 自定义极光推送权限
         */

        public static final String JPUSH_MESSAGE = "com.allerel.cn.financial.permission.JPUSH_MESSAGE";
        public permission() {
        }
    }
}
