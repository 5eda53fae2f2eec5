/*
 * Wraps android.util.Log at four levels. Each call replaces tags of 23 or more characters with
 * "applock" and asks Log.isLoggable whether the level is enabled for that tag. Only then does it
 * walk the current stack to prefix the message with "Class.method : line ---> " for the calling
 * code. useFixedTag returns true, so the resolved tag is the one logged.
 */
package com.free.privacy.smart.applock.logging;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Locale;

public class AppLog {

    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void debug(String tag, String msg) {
        tag = resolveTag(tag);
        // Checking isLoggable first means a disabled level costs no stack walk.
        if (isLoggable(tag, Log.DEBUG)) {
            String prefix = buildCallerPrefix();
            Log.d(useFixedTag() ? tag : getCallerClassName(), prefix + msg);
        }
    }

    public static void verbose(String tag, String msg) {
        tag = resolveTag(tag);
        if (isLoggable(tag, Log.VERBOSE)) {
            String prefix = buildCallerPrefix();
            Log.v(useFixedTag() ? tag : getCallerClassName(), prefix + msg);
        }
    }

    public static void info(String tag, String msg) {
        tag = resolveTag(tag);
        if (isLoggable(tag, Log.INFO)) {
            String prefix = buildCallerPrefix();
            Log.i(useFixedTag() ? tag : getCallerClassName(), prefix + msg);
        }
    }

    public static void error(String tag, String msg) {
        tag = resolveTag(tag);
        if (isLoggable(tag, Log.ERROR)) {
            String prefix = buildCallerPrefix();
            Log.e(useFixedTag() ? tag : getCallerClassName(), prefix + msg);
        }
    }

    private static boolean useFixedTag() {
        return true;
    }

    /**
     * Tags of 23 or more characters are replaced with a fixed tag.
     *
     * @param tag the origin tag of the log.
     * @return the resolved tag of the log.
     */
    private static String resolveTag(String tag) {
        // Log.isLoggable throws for tags longer than 23 characters on older Android releases. This
        // check also replaces tags of exactly 23.
        if (tag != null && tag.length() >= 23) {
            return "applock";
        } else {
            return tag;
        }
    }

    @SuppressLint("DefaultLocale")
    private static String buildCallerPrefix() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null || stackTrace.length < 4) {
            // A null prefix is concatenated as the text "null" before the message.
            return null;
        }
        // Index 4 skips the two stack-capture frames, this method and the public log method, and
        // lands on their caller.
        StackTraceElement caller = stackTrace[4];
        String method = caller.getMethodName();
        return String.format(Locale.CHINESE, "%s.%s : %d ---> ", getOuterCallerClassName(), method, caller.getLineNumber());
    }

    private static String getCallerClassName() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null || stackTrace.length < 4) {
            return null;
        }
        StackTraceElement caller = stackTrace[4];
        String callerClazzName = caller.getClassName();
        if (callerClazzName == null) {
            return null;
        }
        int lastDot = callerClazzName.lastIndexOf(".");
        //only get the class name in the complete package path.
        if (lastDot != -1) {
            callerClazzName = callerClazzName.substring(lastDot + 1);
        }
        //try to get className without $.
        int indexSymbol = callerClazzName.indexOf('$');
        if (indexSymbol != -1) {
            callerClazzName = callerClazzName.substring(0, indexSymbol);
        }
        return callerClazzName;
    }

    private static String getOuterCallerClassName() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null || stackTrace.length < 4) {
            return null;
        }
        // Index 5 is used because this method is called from buildCallerPrefix, one frame deeper,
        // so it reaches the same caller as index 4 there.
        StackTraceElement caller = stackTrace[5];
        String callerClazzName = caller.getClassName();
        if (callerClazzName == null) {
            return null;
        }
        // Example: "com.free.privacy.smart.applock.floating.UnlockView$1" becomes "UnlockView$1"
        // here and then "UnlockView" after the cut at '$', so inner and anonymous classes log
        // under their outer class.
        int lastDot = callerClazzName.lastIndexOf(".");
        //only get the class name in the complete package path.
        if (lastDot != -1) {
            callerClazzName = callerClazzName.substring(lastDot + 1);
        }
        //try to get className without $.
        int indexSymbol = callerClazzName.indexOf('$');
        if (indexSymbol != -1) {
            callerClazzName = callerClazzName.substring(0, indexSymbol);
        }
        return callerClazzName;
    }
}
