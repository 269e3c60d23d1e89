/*
 * Exposes a file logger to React Native. initLog reads options from a JS map, fills gaps with
 * defaults, builds a QuecLogConfig and initializes QuecLog; the v/d/i/w/e methods then forward
 * tagged messages to it. The flush methods call xlog's appender directly. getConstants publishes
 * the numeric codes JS should pass as options, and getCurrentLogDir reports the directory set by
 * the last successful initLog.
 */
package com.galrenex.rn.log;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.queclog.QuecLog;
import com.galrenex.queclog.QuecLogConfig;
import com.galrenex.rn.log.util.ParamsValueUtils;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

public class RNQuecAppAdvancedLogModule extends ReactContextBaseJavaModule {

    private final String moduleName = "RNQuecAppAdvancedLog";

    private final ReactApplicationContext reactContext;

    /**
     * Promise error codes for JS: the first when initLog gets no logDir, the second when
     * getCurrentLogDir runs before any init.
     */
    private static final String ERROR_CODE_LOG_DIR_EMPTY = "-1";
    private static final String ERROR_CODE_UNINITIALIZED = "-2";
    private String currentLogDir;

    public RNQuecAppAdvancedLogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void initLog(ReadableMap params, Promise promise) {

        // The external files dir is the base for log output; the internal files dir is only the
        // fallback base for the cache.
        String externalFilesDir = reactContext.getExternalFilesDir("").getAbsolutePath();

        String filesDir = reactContext.getFilesDir().getAbsolutePath();

        String logDir = ParamsValueUtils.getString(params, "logDir", "");

        // Rejecting here leaves currentLogDir unchanged, so a failed call keeps any directory from
        // an earlier successful init.
        if (TextUtils.isEmpty(logDir)) {
            promise.reject(ERROR_CODE_LOG_DIR_EMPTY, "logDir is Empty");
            return;
        }
        // Plain concatenation with no separator added: "/ext" plus "/logs" gives "/ext/logs", but
        // "logs" gives "/extlogs".
        currentLogDir = externalFilesDir + logDir;

        int mode = ParamsValueUtils.getInt(params, "mode", 0);

        // The defaults line up with getConstants: mode 0 is MODE_ASYNC, level 2 is LEVEL_INFO,
        // compressMode 0 is ZLIB_MODE.
        int level = ParamsValueUtils.getInt(params, "level", 2);

        int compressMode = ParamsValueUtils.getInt(params, "compressMode", 0);

        String namePrefix = ParamsValueUtils.getString(params, "namePrefix", "log");

        String pubKey = ParamsValueUtils.getString(params, "pubKey", "");

        int compressLevel = ParamsValueUtils.getInt(params, "compressLevel", 0);

        String cacheDir = ParamsValueUtils.getString(params, "cacheDir", "");
        if (TextUtils.isEmpty(cacheDir)) {
            // An empty or missing cacheDir falls back to a log folder under internal storage.
            cacheDir = filesDir + "/log";
        }

        int cacheDays = ParamsValueUtils.getInt(params, "cacheDays", 0);

        boolean consoleLogOpen = ParamsValueUtils.getBoolean(params, "consoleLogOpen", false);

        QuecLogConfig config = new QuecLogConfig.Builder()
                .setConsoleLogOpen(consoleLogOpen)
                .setLevel(level)
                .setCacheDays(cacheDays)
                .setPubKey(pubKey)
                .setLogDir(currentLogDir)
                .setCompressMode(compressMode)
                .setMode(mode)
                .setNamePrefix(namePrefix)
                .setCompressLevel(compressLevel)
                .setCacheDir(cacheDir)
                .build();

        QuecLog.init(config);

        promise.resolve("succeed init");
    }

    @ReactMethod
    public void close() {
        QuecLog.closeLog();
    }

    @ReactMethod
    public void flush() {
        Log.appenderFlush();
    }

    @ReactMethod
    public void flushSync() {
        Log.appenderFlushSync(true);
    }

    @ReactMethod
    public void v(String tag, String log) {
        // Each level method passes tag and text unchanged to the matching QuecLog call.
        QuecLog.v(tag, log);
    }

    @ReactMethod
    public void d(String tag, String log) {
        QuecLog.d(tag, log);
    }

    @ReactMethod
    public void i(String tag, String log) {
        QuecLog.i(tag, log);
    }

    @ReactMethod
    public void w(String tag, String log) {
        QuecLog.w(tag, log);
    }

    @ReactMethod
    public void e(String tag, String log) {
        QuecLog.e(tag, log);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        constants.put("MODE_ASYNC", 0);
        constants.put("MODE_SYNC", 1);

        constants.put("LEVEL_ALL", 0);
        // LEVEL_ALL and LEVEL_VERBOSE share the value 0, so JS cannot tell them apart once passed
        // in.
        constants.put("LEVEL_VERBOSE", 0);
        constants.put("LEVEL_DEBUG", 1);
        constants.put("LEVEL_INFO", 2);
        constants.put("LEVEL_WARNING", 3);
        constants.put("LEVEL_ERROR", 4);
        constants.put("LEVEL_FATAL", 5);
        constants.put("LEVEL_NONE", 6);

        constants.put("COMPRESS_LEVEL1", 1);
        constants.put("COMPRESS_LEVEL2", 2);
        constants.put("COMPRESS_LEVEL3", 3);
        constants.put("COMPRESS_LEVEL4", 4);
        constants.put("COMPRESS_LEVEL5", 5);
        constants.put("COMPRESS_LEVEL6", 6);
        constants.put("COMPRESS_LEVEL7", 7);
        constants.put("COMPRESS_LEVEL8", 8);
        constants.put("COMPRESS_LEVEL9", 9);

        constants.put("ZLIB_MODE", 0);
        constants.put("ZSTD_MODE", 1);

        return constants;
    }

    @ReactMethod
    public void getCurrentLogDir(Promise promise) {
        // currentLogDir is assigned only in initLog, and close does not clear it, so this resolves
        // after any successful init even if the log has since been closed.
        if (TextUtils.isEmpty(currentLogDir)) {
            promise.reject(ERROR_CODE_UNINITIALIZED, "QuecLog uninitialized");
            return;
        }

        promise.resolve(currentLogDir);
    }

    @Override
    public String getName() {
        // React Native registers the module under this name, so JS reaches it as
        // RNQuecAppAdvancedLog.
        return moduleName;
    }
}
