/*
 * Wraps android.util.Log so that nothing is written unless the shared enabled flag is on. Any call
 * with a null tag or message is also dropped.
 */
package com.free.privacy.smart.clean.utils.log;

import android.util.Log;

public class Logger {
    /**
     * Off by default. Setting this static switch turns logging on or off at once for every caller.
     */
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled && tag != null && msg != null) {
            Log.d(tag, msg);
        }
    }
        public static void info(String tag, String msg) {
            if (enabled && tag != null && msg != null) {
                Log.i(tag, msg);
            }
        }
        public static void error(String tag, String msg) {
            if (enabled && tag != null && msg != null) {
                Log.e(tag, msg);
            }
        }
        /**
         * Only tag and msg are checked, so a null throwable still lets the message through.
         */
        public static void errorWithThrowable(String tag, String msg, Throwable tr) {
            if (enabled && tag != null && msg != null) {
                Log.e(tag, msg, tr);
            }
        }
        public static void verbose(String tag, String msg) {
            if (enabled && tag != null && msg != null) {
                Log.v(tag, msg);
            }
        }
        public static void warn(String tag, String msg) {
            if (enabled && tag != null && msg != null) {
                Log.w(tag, msg);
            }
        }

}
