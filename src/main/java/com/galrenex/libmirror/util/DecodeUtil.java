/*
 * Reads length-prefixed binary fields and packed signed numbers from a byte array at a given
 * offset, returning each value together with the offset just after it.
 */
package com.galrenex.libmirror.util;

import com.galrenex.libmirror.core.send.PayloadModel;

/**
 * @Description: TLV解码工具类，与EncodeUtil互逆
 **/
public class DecodeUtil {

    /**
     * 2字节长度 + 数据；数据不足时返回null
     */
    public static PayloadModel.TTLvTemp parseBinary(byte[] data, int start) {
        if (start + 2 > data.length) {
            return null;
        }
        // Example: {0x00, 0x03, a, b, c} at start 0 gives len 3, value {a, b, c} and next offset
        // 5.
        int len = ByteConvertUtil.byte2int2(new byte[]{data[start], data[start + 1]});
        start += 2;
        if (start + len > data.length) {
            return null;
        }
        byte[] value = new byte[len];
        System.arraycopy(data, start, value, 0, len);
        return new PayloadModel.TTLvTemp(value, start + len);
    }

    /**
     * 首字节：最高位为符号位，bit3起为小数放大位数，低3位为值字节数-1；放大位数为0时得Integer，否则得Float
     */
    public static PayloadModel.TTLvTemp parseEnumValue(byte[] data, int start) {
        int head = data[start] & 0xFF;
        int len = (head & 0x07) + 1;
        // Example: head 0x89 sets the sign bit, gives expandNum 1 and len 2; value bytes 0x04 0xD2
        // are 1234, so the result is -123.4f. The caller must ensure that start+1+len bytes exist.
        int expandNum = (head >> 3) & 0x0F;
        int num = 0;
        for (int i = 1; i <= len; i++) {
            num = (num << 8) | (data[start + i] & 0xFF);
        }
        if ((head & 0x80) != 0) {
            num = -num;
        }
        Object value = num;
        if (expandNum > 0) {
            value = (float) (num / Math.pow(10, expandNum));
        }
        return new PayloadModel.TTLvTemp(value, start + 1 + len);
    }
}
