package com.teltetia.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class Closeables {

    /** Closes a stream that may be null, logging instead of throwing when closing fails. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w("Closeables", "close failed", e);
        }
    }
}
