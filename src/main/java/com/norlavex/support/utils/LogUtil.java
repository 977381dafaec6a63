/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.norlavex.support.utils;

import android.util.Log;

public class LogUtil {

    public static void debug(String message) {
        Log.d("EglsSupport", message);
    }
}
