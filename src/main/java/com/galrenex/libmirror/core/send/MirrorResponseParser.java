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
            for (int a = 0; a < list.size(); a++) {
                // The (int) casts need Integer data for ids 3 to 7. Any other type throws
                // ClassCastException.
                if (list.get(a).getId() == 3) {
                    int width = (int) list.get(a).getData();
                    Log.i(TAG, " parseV2 视频-横屏宽:" + width);
                    // Only the landscape values also become the current WIDTH and HEIGHT. Portrait
                    // values stay separate.
                    Config.LANDSCAPE_WIDTH = (short) width;
                    Config.WIDTH = Config.LANDSCAPE_WIDTH;
                } else if (list.get(a).getId() == 4) {
                    int height = (int) list.get(a).getData();
                    Log.i(TAG, " parseV2 视频-横屏高:" + height);
                    Config.LANDSCAPE_HEIGHT = (short) height;
                    Config.HEIGHT = Config.LANDSCAPE_HEIGHT;
                } else if (list.get(a).getId() == 5) {
                    int width = (int) list.get(a).getData();
                    Log.i(TAG, " parseV2 视频-竖屏宽:" + width);
                    Config.PORTRAIT_WIDTH = (short) width;
                } else if (list.get(a).getId() == 6) {
                    int height = (int) list.get(a).getData();
                    Log.i(TAG, " parseV2 视频-横屏高:" + height);
                    Config.PORTRAIT_HEIGHT = (short) height;
                } else if (list.get(a).getId() == 7) {
                    int framerate = (int) list.get(a).getData();
                    Log.i(TAG, " parseV2 帧率:" + framerate);
                    Config.FRAME_RATE = (byte) framerate;
                } else if (list.get(a).getId() == 8) {
                    Log.i(TAG, " parseV2 比特率:" + list.get(a).getData());
                    // The bit rate arrives in thousands and is scaled by 1000, e.g. 1.5 gives
                    // 1500. The result is narrowed to short, so it holds only up to 32767.
                    if (list.get(a).getData() instanceof Float) {
                        Config.BIT_RATE = (short) Math.round(((float) list.get(a).getData()) * 1000);
                    } else if (list.get(a).getData() instanceof Integer) {
                        Config.BIT_RATE = (short) (((int) list.get(a).getData()) * 1000);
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
    public static void parse(byte[] sync) {
        // sync must hold at least 13 bytes, since indexes 2 to 12 are read. Bytes 0 and 1 are not
        // used.
        byte[] a = new byte[]{sync[2], sync[3]};
        Log.i(TAG, "PORTRAIT_WIDTH=" + ByteConvertUtil.byte2short(a));
        Config.PORTRAIT_WIDTH = ByteConvertUtil.byte2short(a);

        a = new byte[]{sync[4], sync[5]};
        Log.i(TAG, "PORTRAIT_HEIGHT=" + ByteConvertUtil.byte2short(a));
        Config.PORTRAIT_HEIGHT = ByteConvertUtil.byte2short(a);

        a = new byte[]{sync[6], sync[7]};
        Log.i(TAG, "LANDSCAPE_WIDTH=" + ByteConvertUtil.byte2short(a));
        Config.LANDSCAPE_WIDTH = ByteConvertUtil.byte2short(a);
        Config.WIDTH = Config.LANDSCAPE_WIDTH;

        a = new byte[]{sync[8], sync[9]};
        Log.i(TAG, "LANDSCAPE_HEIGHT=" + ByteConvertUtil.byte2short(a));
        Config.LANDSCAPE_HEIGHT = ByteConvertUtil.byte2short(a);
        Config.HEIGHT = Config.LANDSCAPE_HEIGHT;

        Log.i(TAG, "FRAME_RATE=" + sync[10]);
        // The frame rate is one raw signed byte, taken as is.
        Config.FRAME_RATE = sync[10];

        a = new byte[]{sync[11], sync[12]};
        Log.i(TAG, "BIT_RATE=" + ByteConvertUtil.byte2short(a));
        Config.BIT_RATE = ByteConvertUtil.byte2short(a);


    }
}
