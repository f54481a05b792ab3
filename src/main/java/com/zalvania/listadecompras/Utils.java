package com.zalvania.listadecompras;

public class Utils {

    /**
     * Has no body, so any text passed here is discarded.
     */
    public static void logInfo(String tag, String text) {
    }
}
