/*
 * Static wrappers around android.util.Log that write only when DEVELOPER_MODE is true; while it is
 * false, every call does nothing. The tagged variants put the caller's tag after the fixed
 * application tag, so tag "Net" logs under "CURRENCY_RATES Net".
 */
package com.zenrinex.framework.utils;

import android.util.Log;

public class CRLog {

    /**
     * Compile-time constant: with false, the compiler can drop the guarded Log calls entirely.
     */
    private static final boolean DEVELOPER_MODE = false;
    private static final String APPLICATION_TAG = "CURRENCY_RATES";

    public static void d(String message){
        if (DEVELOPER_MODE)
            Log.d(APPLICATION_TAG, message);
    }
    public static void d(String tag, String message){
        if (DEVELOPER_MODE)
            Log.d(APPLICATION_TAG + " " + tag, message);
    }
    public static void e(String message){
        if (DEVELOPER_MODE)
            Log.e(APPLICATION_TAG, message);
    }
    public static void e(String tag, String message){
        if (DEVELOPER_MODE)
            Log.e(APPLICATION_TAG + " " + tag, message);
    }
    public static void w(String message){
        if (DEVELOPER_MODE)
            Log.w(APPLICATION_TAG, message);
    }
    public static void w(String tag, String message){
        if (DEVELOPER_MODE)
            Log.w(APPLICATION_TAG + " " + tag, message);
    }

}
