/*
 * Applies video parameters received from the peer to the static fields of Config, either from
 * decoded TLV items (parseV2) or from a fixed byte layout (parse). In both, the landscape size
 * also becomes the current WIDTH and HEIGHT, while the portrait size is only stored.
 */
package com.galrenex.libmirror.core.send;

import android.util.Log;

import com.galrenex.libmirror.util.ByteConvertUtil;

import java.util.List;

public class MirrorResponseParser {

    public static final String TAG = "Mirror-PackageSender";

    /**
     * 解析视频参数（TLV字段），更新Config
     * <p>
     * id 3/4: 横屏宽高, id 5/6: 竖屏宽高, id 7: 帧率, id 8: 比特率
     */
    public static void parseV2(List<PayloadModel> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Ids other than 3 to 8 are ignored, and a repeated id overwrites the earlier
                // value.
                if (list.get(i).getId() == 3) {
                    // For ids 3 to 7, getData must hold an Integer, or the cast throws
                    // ClassCastException. Values are narrowed to short or byte when stored.
                    int width = (int) list.get(i).getData();
                    Log.i(TAG, " parseV2 视频-横屏宽:" + width);
                    Config.LANDSCAPE_WIDTH = (short) width;
                    Config.WIDTH = Config.LANDSCAPE_WIDTH;
                } else if (list.get(i).getId() == 4) {
                    int height = (int) list.get(i).getData();
                    Log.i(TAG, " parseV2 视频-横屏高:" + height);
                    Config.LANDSCAPE_HEIGHT = (short) height;
                    Config.HEIGHT = Config.LANDSCAPE_HEIGHT;
                } else if (list.get(i).getId() == 5) {
                    int width = (int) list.get(i).getData();
                    Log.i(TAG, " parseV2 视频-竖屏宽:" + width);
                    Config.PORTRAIT_WIDTH = (short) width;
                } else if (list.get(i).getId() == 6) {
                    int height = (int) list.get(i).getData();
                    Log.i(TAG, " parseV2 视频-横屏高:" + height);
                    Config.PORTRAIT_HEIGHT = (short) height;
                } else if (list.get(i).getId() == 7) {
                    int framerate = (int) list.get(i).getData();
                    Log.i(TAG, " parseV2 帧率:" + framerate);
                    Config.FRAME_RATE = (byte) framerate;
                } else if (list.get(i).getId() == 8) {
                    Log.i(TAG, " parseV2 比特率:" + list.get(i).getData());
                    // The bit rate is scaled by 1000: 1.5 as a Float gives Math.round(1500.0) =
                    // 1500, and 2 as an Integer gives 2000. Any other type leaves BIT_RATE
                    // unchanged.
                    if (list.get(i).getData() instanceof Float) {
                        Config.BIT_RATE = (short) Math.round(((float) list.get(i).getData()) * 1000);
                    } else if (list.get(i).getData() instanceof Integer) {
                        Config.BIT_RATE = (short) (((int) list.get(i).getData()) * 1000);
                    }
                    Log.i(TAG, " parseV2 比特率:" + Config.BIT_RATE);
                }
            }
        }
    }

    /**
     * 解析视频参数原始数据，更新Config
     * <p>
     * [2,3]竖屏宽 [4,5]竖屏高 [6,7]横屏宽 [8,9]横屏高 [10]帧率 [11,12]比特率
     */
    public static void parse(byte[] data) {
        // data must hold at least 13 bytes, since indexes 2 to 12 are read. Bytes 0 and 1 are not
        // used.
        byte[] pair = new byte[]{data[2], data[3]};
        Log.i(TAG, "PORTRAIT_WIDTH=" + ByteConvertUtil.byte2short(pair));
        Config.PORTRAIT_WIDTH = ByteConvertUtil.byte2short(pair);

        pair = new byte[]{data[4], data[5]};
        Log.i(TAG, "PORTRAIT_HEIGHT=" + ByteConvertUtil.byte2short(pair));
        Config.PORTRAIT_HEIGHT = ByteConvertUtil.byte2short(pair);

        pair = new byte[]{data[6], data[7]};
        Log.i(TAG, "LANDSCAPE_WIDTH=" + ByteConvertUtil.byte2short(pair));
        Config.LANDSCAPE_WIDTH = ByteConvertUtil.byte2short(pair);
        Config.WIDTH = Config.LANDSCAPE_WIDTH;

        pair = new byte[]{data[8], data[9]};
        Log.i(TAG, "LANDSCAPE_HEIGHT=" + ByteConvertUtil.byte2short(pair));
        Config.LANDSCAPE_HEIGHT = ByteConvertUtil.byte2short(pair);
        Config.HEIGHT = Config.LANDSCAPE_HEIGHT;

        Log.i(TAG, "FRAME_RATE=" + data[10]);
        // The frame rate is the single byte at index 10, stored as is, so it is signed within the
        // byte range.
        Config.FRAME_RATE = data[10];

        pair = new byte[]{data[11], data[12]};
        Log.i(TAG, "BIT_RATE=" + ByteConvertUtil.byte2short(pair));
        // Unlike id 8 in parseV2, this value is stored without the 1000 scaling.
        Config.BIT_RATE = ByteConvertUtil.byte2short(pair);


    }
}
