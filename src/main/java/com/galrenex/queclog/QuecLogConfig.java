/*
 * A set of logging options filled in through Builder. The fields are package-private so QuecLog
 * can read them directly. QuecLog.init uses consoleLogOpen, level, mode, logDir and namePrefix. A
 * field never set keeps Java's default: level and mode 0 mean verbose and asynchronous, and logDir
 * is null.
 */
package com.galrenex.queclog;

/**
 * The options of QuecLog, made with its Builder. Levels and modes are xlog's: level 0 verbose to 6
 * none, mode 0 asynchronous, 1 synchronous.
 */
public class QuecLogConfig {
    /**
     * False unless set, so console output stays off by default.
     */
    boolean consoleLogOpen;
    int level;
    int cacheDays;
    String pubKey;
    String logDir;
    int compressMode;
    int mode;
    String namePrefix;
    int compressLevel;
    String cacheDir;

    /**
     * Every setter writes into one shared config. build() returns that same object, so setters
     * called after build() still change it, and calling build() twice returns the same instance.
     */
    public static class Builder {
        private final QuecLogConfig config = new QuecLogConfig();

        public Builder setConsoleLogOpen(boolean consoleLogOpen) {
            config.consoleLogOpen = consoleLogOpen;
            return this;
        }

        public Builder setLevel(int level) {
            config.level = level;
            return this;
        }

        public Builder setCacheDays(int cacheDays) {
            config.cacheDays = cacheDays;
            return this;
        }

        public Builder setPubKey(String pubKey) {
            config.pubKey = pubKey;
            return this;
        }

        public Builder setLogDir(String logDir) {
            config.logDir = logDir;
            return this;
        }

        public Builder setCompressMode(int compressMode) {
            config.compressMode = compressMode;
            return this;
        }

        public Builder setMode(int mode) {
            config.mode = mode;
            return this;
        }

        public Builder setNamePrefix(String namePrefix) {
            config.namePrefix = namePrefix;
            return this;
        }

        public Builder setCompressLevel(int compressLevel) {
            config.compressLevel = compressLevel;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            config.cacheDir = cacheDir;
            return this;
        }

        public QuecLogConfig build() {
            // No validation or copying; whatever was set, or left at its default, is what
            // QuecLog.init receives.
            return config;
        }
    }
}
