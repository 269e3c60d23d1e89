/*
 * Builds TLV-style byte arrays. encodeNum turns an Integer or Float into one header byte followed
 * by the magnitude bytes from ByteConvertUtil.int2byteNo, and returns null for any other type.
 * encodeBinary puts a two-byte length from ByteConvertUtil.int2byte in front of raw bytes. Both
 * methods are static and keep no state.
 */
package com.galrenex.libmirror.util;

/**
 * @Description: TLV编码工具类
 **/
public class EncodeUtil {

    /**
     * 将Integer或Float编码为TLV数值，其他类型返回null
     * 首字节：最高位为符号位，bit3起为小数放大位数，低3位为值字节数-1
     * @param data 具体的数值
     * @return 编码后的字节数组
     */
    public static byte[] encodeNum(Object data) {
        System.out.println("" + (data instanceof Float));
        byte[] bytes = null;
        byte tvlByte = 0;

        if (data instanceof Integer) {
            boolean sign = ((Integer) data) < 0;
            int num = ((Integer) data);
            // Only the magnitude is encoded and the sign lives in bit 7 of the header, so -5 is
            // sent as 5 with 0x80 set.
            if (sign) {
                tvlByte = (byte) (tvlByte | 0x80);
                num = 0 - num;
            }
            byte[] valueBytes = ByteConvertUtil.int2byteNo(num);
            tvlByte = (byte) (tvlByte | (valueBytes.length - 1));

            bytes = new byte[1 + valueBytes.length];
            bytes[0] = tvlByte;
            System.arraycopy(valueBytes, 0, bytes, 1, valueBytes.length);
        } else if (data instanceof Float) {
            boolean sign = ((float) data) < 0;
            float floatNum = ((float) data);
            if (sign) {
                tvlByte = (byte) (tvlByte | 0x80);
                floatNum = 0 - floatNum;
            }
            int expandNum = 0;
            // Multiplies by ten until the value has no fraction, counting the steps as the decimal
            // scale: 1.25f becomes 12.5, then 125, with a scale of 2 stored as 2 << 3 = 0x10 in
            // the header.
            while (floatNum != (int) floatNum) {
                floatNum *= 10;
                expandNum += 1;
                // Caps the scale at 15 for values that never come out whole; the int cast that
                // follows drops any fraction left.
                if (expandNum >= 15) {
                    break;
                }
            }
            int num = (int) floatNum;
            byte[] valueBytes = ByteConvertUtil.int2byteNo(num);
            tvlByte = (byte) (tvlByte | (expandNum << 3) | (valueBytes.length - 1));

            bytes = new byte[1 + valueBytes.length];
            bytes[0] = tvlByte;
            System.arraycopy(valueBytes, 0, bytes, 1, valueBytes.length);
        }

        return bytes;
    }

    /**
     * 对二进制数据编码：2字节长度 + 数据
     * @param dBytes 原始数据
     * @return 编码后的字节数组
     */
    public static byte[] encodeBinary(byte[] dBytes) {
        // A 3-byte input gives a 5-byte result: two length bytes, then the data.
        byte[] valueLenBytes = ByteConvertUtil.int2byte(dBytes.length, 2);

        byte[] valueTLV = new byte[2 + dBytes.length];
        System.arraycopy(valueLenBytes, 0, valueTLV, 0, 2);
        System.arraycopy(dBytes, 0, valueTLV, 2, dBytes.length);
        return valueTLV;
    }
}
