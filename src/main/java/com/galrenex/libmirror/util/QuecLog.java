/*
 * Offers a d(tag, msg) call whose empty body discards every message.
 */
package com.galrenex.libmirror.util;

/**
 * 这里为了统一管理Log
 */
public class QuecLog {
    public static void d(String tag, String msg) {
    }
}
