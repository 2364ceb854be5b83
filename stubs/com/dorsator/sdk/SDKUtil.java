/*
 * Stand-in for the GameBegin SDK's log helper: it logs only when GameBegin was made with printLog.
 */
package com.dorsator.sdk;

import android.util.Log;

public class SDKUtil {

    static boolean printLog;

    public static void log(String msg) {
        if (printLog) {
            Log.d("GameBegin", msg);
        }
    }
}
