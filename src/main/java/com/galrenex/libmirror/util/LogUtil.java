/*
 * Forwards debug messages through one shared instance to the OnLogListener set last, and drops any
 * message logged while no listener is set.
 */
package com.galrenex.libmirror.util;

/**
 * @Description: 日志转发工具类，将日志交给已设置的监听器
 **/
public class LogUtil {

    private static LogUtil logUtil = new LogUtil();

    private LogUtil() { }

    public static LogUtil getInstance() {
        return logUtil;
    }

    public void d(String tag, String msg) {
        sendLog(tag, msg);
    }

    public void d(String msg) {
        // The one-argument form tags every message "Mirror-log".
        d("Mirror-log", msg);
    }

    private void sendLog(String tag, String msg) {
        if (mOnLogListener != null) {
            mOnLogListener.onPrintLog(tag, msg);
        }
    }

    private OnLogListener mOnLogListener;

    /**
     * Passing null stops forwarding.
     */
    public void setOnLogListener(OnLogListener onListener) {
        mOnLogListener = onListener;
    }

    public interface OnLogListener {

        void onPrintLog(String tag, String msg);
    }
}
