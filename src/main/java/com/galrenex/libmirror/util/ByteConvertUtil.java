/*
 * Converts between ints and big-endian byte arrays; int2byteNo finds the shortest length that
 * keeps every non-zero byte and then delegates to int2byte.
 */
package com.galrenex.libmirror.util;

/**
 * @Description: 字节与数值互转工具类，均为大端序
 **/
public class ByteConvertUtil {

    /**
     * 将int的低len个字节按大端序写入数组
     */
    public static byte[] int2byte(int value, int len) {
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (value >> (8 * (len - 1 - i)));
        }
        return result;
    }

    /**
     * 不带前导0的大端序字节，至少1字节
     */
    public static byte[] int2byteNo(int value) {
        int len = 1;
        // Example: 0x1234 shifted by 16 is 0, so len stops at 2 and gives {0x12, 0x34}; zero stays
        // at len 1, giving {0x00}; any negative value reaches 4.
        while (len < 4 && (value >>> (8 * len)) != 0) {
            len++;
        }
        return int2byte(value, len);
    }

    /**
     * 2字节无符号数
     */
    public static int byte2int2(byte[] b) {
        return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }

    public static short byte2short(byte[] b) {
        return (short) byte2int2(b);
    }
}
