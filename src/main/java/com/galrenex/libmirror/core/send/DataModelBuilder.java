/*
 * Creates ready-to-send packets for each message type by choosing the payload items and packet
 * type, then framing them through DataModel. Each packet framed through DataModel takes the next
 * value of the shared static counter mPackId as its packet id, so ids rise across all message
 * types. buildVideoDataNew uses a fixed header instead and leaves the counter alone.
 */
package com.galrenex.libmirror.core.send;

import com.galrenex.libmirror.util.ByteConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class DataModelBuilder {
    private static String TAG = "Mirror-DataModelBuilder";
    public static int mPackId = 0; //当前packid

    public static byte[] buildScreenParams() {
        List<PayloadModel> list = buildVideoInfo();
        return build(list, DataModel.Header.TYPE.TYPE_VIDEO_INFO);
    }

    /**
     * 请求投屏
     *
     * @return 结果数据
     */
    public static byte[] buildMirrorStart() {
        List<PayloadModel> list = new ArrayList<>();
        // Item id 9, TTLV type 3 (binary), holding the device key's bytes in the platform default
        // charset.
        PayloadModel payloadModel = new PayloadModel(9, 3, Config.DEVICE_KEY.getBytes());
        list.add(payloadModel);
        return build(list, DataModel.Header.TYPE.TYPE_CMD_MIRROR_START);
    }

    /**
     * 停止投屏
     *
     * @return 结果数据
     */
    public static byte[] buildMirrorStop() {
        return build(DataModel.Header.TYPE.TYPE_CMD_MIRROR_STOP);
    }

    /**
     * Items 5 and 6 are numeric (type 2) and carry the portrait size, the same ids that parseV2
     * reads as portrait width and height.
     */
    private static List<PayloadModel> buildVideoInfo() {
        List<PayloadModel> list = new ArrayList<>();
        list.add(new PayloadModel(5, 2, (int) Config.PORTRAIT_WIDTH));
        list.add(new PayloadModel(6, 2, (int) Config.PORTRAIT_HEIGHT));
        return list;
    }

    /**
     * 构建视频数据
     *
     * @param video 视频数据
     * @return 结果数据
     */
    public static byte[] buildVideoData(byte[] video) {
        // Video is wrapped as a binary item with id 2, so it is TTLV-encoded, unlike the raw body
        // of DataModel.buildVideoData.
        PayloadModel payloadModel = new PayloadModel(2, 3, video);
        return build(payloadModel, DataModel.Header.TYPE.TYPE_VIDEO_DATA);
    }

    /**
     * 构建视频数据，使用固定包头
     *
     * @param video 视频数据
     * @return 结果数据
     */
    public static byte[] buildVideoDataNew(byte[] video) {

        // The sync word and the video data type bytes match the normal header, but bytes 2 to 6,
        // where length, checksum and packet id would go, are fixed to 0xFF.
        byte[] videoHeader = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x80, (byte) 0x52};

        byte[] result = new byte[video.length + videoHeader.length];
        System.arraycopy(videoHeader, 0, result, 0, videoHeader.length);

        System.arraycopy(video, 0, result, videoHeader.length, video.length);

        return result;
    }

    public static byte[] buildMirrorStartAck(byte[] response) {
        return null;
    }

    public static byte[] buildNavigationData(byte[] response) {
        PayloadModel payloadModel = new PayloadModel(1, 3, response);
        return build(payloadModel, DataModel.Header.TYPE.TYPE_NAVIGATION_DATA);
    }

    /**
     * 获取十六进制打印字符串
     *
     * @param data 数据
     * @return 十六进制字符串
     */
    public static String getPrintData(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        if (data != null && data.length > 0) {
            for (byte b : data) {
                stringBuilder.append(String.format("%02X ", b));
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * 构建心跳响应
     *
     * @return 结果数据
     */
    public static byte[] buildHeartBeatData() {
        // As in buildMirrorStop, there are no items, so buildBody returns null and the packet is
        // just the 9-byte header with length 5.
        return build(DataModel.Header.TYPE.TYPE_HEART_BEAT_RESPONSE);
    }

    /**
     * 获取当前序列号
     */
    public static int getCurrentPackId() {
        return mPackId;
    }

    private static byte[] build(byte[] type) {
        List<PayloadModel> list = new ArrayList<>();
        return build(list, type);
    }

    //构建
    private static byte[] build(PayloadModel payloadModel, byte[] type) {
        List<PayloadModel> list = new ArrayList<>();
        if (payloadModel != null) {
            list.add(payloadModel);
        }
        return build(list, type);
    }

    //视频数据与其他分开发送
    private static byte[] buildVideo(byte[] data, byte[] type) {
        byte b = (byte) 0xFF;
        mPackId++;
        if (ByteConvertUtil.byte2int2(new byte[]{b, b}) == mPackId || mPackId == 0) {
            mPackId = 1;
        }
        byte[] packId = ByteConvertUtil.int2byte(mPackId, 2);
        DataModel dataModel = new DataModel();
        return dataModel.buildVideoData(type, packId, data);
    }

    //构建数据包
    private static byte[] build(List<PayloadModel> list, byte[] type) {

        byte b = (byte) 0xFF;
        // Pre-increment, so the first packet gets id 1. When the counter reaches the value
        // ByteConvertUtil gives for two 0xFF bytes, or reaches 0, it restarts at 1.
        mPackId++;
        if (ByteConvertUtil.byte2int2(new byte[]{b, b}) == mPackId || mPackId == 0) {
            mPackId = 1;
        }
        byte[] packId = ByteConvertUtil.int2byte(mPackId, 2);

        DataModel dataModel = new DataModel();
        return dataModel.buildData(type, packId, list);
    }
}
