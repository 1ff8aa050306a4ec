/*
 * Holds two custom permission name strings, JPUSH_MESSAGE and KUBI_MESSAGE, both prefixed with the
 * app package name.
 */
package com.selmera.huicy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.selmera.huicy.permission.JPUSH_MESSAGE";
        public static final String KUBI_MESSAGE = "com.selmera.huicy.permission.KUBI_MESSAGE";
    }
}
