package com.teltetia.util;

import android.util.Log;

public class DebugUtil {

    /** Reports, with the caller's stack, a condition that turned out false; execution goes on. */
    public static void assertFalse(boolean condition) {
        if (!condition) {
            Log.e("DebugUtil", "assertion failed", new AssertionError());
        }
    }
}
