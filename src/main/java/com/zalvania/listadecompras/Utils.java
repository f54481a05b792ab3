package com.zalvania.listadecompras;

import android.util.Log;

public class Utils {

    /**
     * Logs the text at info level.
     */
    public static void logInfo(String tag, String text) {
        Log.i(tag, text);
    }
}
