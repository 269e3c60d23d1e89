/*
 * Checksum helper: adds unsigned byte values and keeps the low 16 bits, big-endian.
 */
package com.galrenex.libmirror.util;

public class ByteUtils {

    /**
     * 累加和，结果为2字节大端序：[0]高字节，[1]低字节
     */
    public static byte[] sum_calculation(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return ByteConvertUtil.int2byte(sum, 2);
    }
}
