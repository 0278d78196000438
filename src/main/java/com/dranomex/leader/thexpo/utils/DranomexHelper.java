/*
 * Writes a verbose-level message to the Android log under the given tag.
 */
package com.dranomex.leader.thexpo.utils;

import android.util.Log;

public class DranomexHelper {

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
