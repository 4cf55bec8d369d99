/*
 * Stand-in for SafeDK's Logger, which an ad SDK's build plugin puts into apps and no registry
 * serves: it writes the line to logcat.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
