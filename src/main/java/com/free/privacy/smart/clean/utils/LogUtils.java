package com.free.privacy.smart.clean.utils;

/**
 * The cleaner's log calls, as utils.log.Logger: LogUtils.debug(...) and LogUtils.Logger.debug(...)
 * both reach it.
 */
public class LogUtils extends com.free.privacy.smart.clean.utils.log.Logger {

    public static class Logger extends com.free.privacy.smart.clean.utils.log.Logger {
    }
}
