package com.galrenex.queclog;

import com.tencent.mars.xlog.Log;

/**
 * The app's file log over Tencent Mars xlog: init opens the appender in the configured directory,
 * the level calls write through it, closeLog closes it.
 */
public class QuecLog {

    public static void init(QuecLogConfig config) {
        Log.setConsoleLogOpen(config.consoleLogOpen);
        Log.appenderOpen(config.level, config.mode, config.logDir, config.namePrefix);
    }

    public static void closeLog() {
        Log.appenderClose();
    }

    public static void v(String tag, String log) {
        Log.v(tag, log);
    }

    public static void d(String tag, String log) {
        Log.d(tag, log);
    }

    public static void i(String tag, String log) {
        Log.i(tag, log);
    }

    public static void w(String tag, String log) {
        Log.w(tag, log);
    }

    public static void e(String tag, String log) {
        Log.e(tag, log);
    }
}
