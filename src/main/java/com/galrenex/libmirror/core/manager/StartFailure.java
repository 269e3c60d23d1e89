package com.galrenex.libmirror.core.manager;

/**
 * The codes and descriptions that ConnectCheck and MirrorManager pass to onStartFailure, and that
 * the navigation pages tell apart.
 */
public class StartFailure {
    /**
     * 请求失败:
     */
    public static final class FailureCode {
        /**
         * 手机WIFI没有打开
         */
        public static final int START_FAILURE_CODE_WIFI_NOT_OPEN = 1001;
        /**
         * 投屏请求超时无响应
         */
        public static final int START_FAILURE_CODE_REQUEST_NOT_RESPONSE = 1002;
        /**
         * 投屏通道被占用,已有设备使用投屏
         */
        public static final int START_FAILURE_CODE_CHANNEL_BUSY = 1003;

        /**
         * 投屏通道已断开
         */
        public static final int START_FAILURE_CODE_CHANNEL_CLOSE = 1004;
    }


    /**
     * 请求失败:
     */
    public static final class FailureDesc {
        /**
         * 手机WIFI没有打开
         */
        public static final String START_FAILURE_DESC_WIFI_NOT_OPEN = "手机WIFI没有打开";
        /**
         * 投屏请求超时无响应
         */
        public static final String START_FAILURE_DESC_REQUEST_NOT_RESPONSE = "投屏请求超时无响应,请检查设备是否连上WIFI";
        /**
         * 投屏通道被占用,已有设备使用投屏
         */
        public static final String START_FAILURE_DESC_CHANNEL_BUSY = "投屏通道被占用,已有设备使用投屏";

        /**
         * 投屏通道已断开
         */
        public static final String START_FAILURE_DESC_CHANNEL_CLOSE = "投屏通道已断开";
    }
}
