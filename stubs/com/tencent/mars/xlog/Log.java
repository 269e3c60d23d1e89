package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Tencent Mars xlog's Log, a native library that no reachable registry serves. It
 * writes the lines at or above the open level as plain text to PREFIX_yyyyMMdd.log in the log
 * directory; in mode 0 (asynchronous) they are buffered until a flush or close, in mode 1 each
 * line is written at once. With the console open, each line also goes to android.util.Log.
 */
public class Log {
    private static final String LEVELS = "VDIWEF";

    private static Writer writer;
    private static int level;
    private static boolean sync;
    private static boolean consoleLogOpen;

    public static synchronized void appenderOpen(int level, int mode, String logDir, String namePrefix) {
        appenderClose();
        File dir = new File(logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            writer = new FileWriter(new File(dir, namePrefix + "_" + day + ".log"), true);
            Log.level = level;
            sync = mode == 1;
        } catch (IOException e) {
            writer = null;
        }
    }

    public static synchronized void appenderClose() {
        appenderFlush();
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    public static synchronized void appenderFlush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public static void appenderFlushSync(boolean isSync) {
        appenderFlush();
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    public static void v(String tag, String msg) {
        write(0, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(1, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(2, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(3, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(4, tag, msg);
    }

    private static synchronized void write(int lineLevel, String tag, String msg) {
        if (writer == null || lineLevel < level) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            writer.write("[" + LEVELS.charAt(lineLevel) + "][" + time + "][" + tag + "] " + msg + "\n");
            if (sync) {
                writer.flush();
            }
        } catch (IOException ignored) {
        }
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + lineLevel, tag, msg);
        }
    }
}
