/*
 * Builds and parses packets of the mirror protocol: a 9-byte header (sync word, length, checksum,
 * packet id, type) followed by a body that is either a run of tagged items encoded from
 * PayloadModel objects or, for video, raw bytes. buildData and buildVideoData replace this
 * instance's Header and Body and return header and body joined in one array. parseData goes the
 * other way, parsing Header and Body separately from the same received array. Value encoding is
 * delegated to EncodeUtil and DecodeUtil, and integer conversion to ByteConvertUtil.
 */
package com.galrenex.libmirror.core.send;

import android.util.Log;

import com.galrenex.libmirror.util.ByteConvertUtil;
import com.galrenex.libmirror.util.ByteUtils;
import com.galrenex.libmirror.util.DecodeUtil;
import com.galrenex.libmirror.util.EncodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataModel {
    private static final String TAG = "Mirror-DataModel";

    public Header header;
    public Body body;

    /**
     * The body is encoded first because the header's length and checksum depend on it. If it comes
     * back null or empty, as it does for a null or empty list or one whose items are all skipped,
     * only the 9 header bytes are returned.
     */
    public byte[] buildData(byte[] type, byte[] packId, List<PayloadModel> list) {
        header = new Header();
        header.type = type;

        body = new Body();
        body.models = list;
        byte[] bodyB = body.buildBody();

        byte[] headB = header.buildHead(packId, bodyB);

        if (bodyB != null && bodyB.length > 0) {
            byte[] result = new byte[headB.length + bodyB.length];
            System.arraycopy(headB, 0, result, 0, headB.length);
            System.arraycopy(bodyB, 0, result, headB.length, bodyB.length);
            return result;
        } else {
            return headB;
        }
    }

    /**
     * Same framing as buildData, but the video bytes are appended unchanged, with no item tag, and
     * they are what the checksum covers. Null or empty video gives a header-only packet.
     */
    public byte[] buildVideoData(byte[] type, byte[] packId, byte[] video) {
        header = new Header();
        header.type = type;

        body = new Body();
        byte[] headB = header.buildHead(packId, video);
        if (video != null && video.length > 0) {
            byte[] result = new byte[headB.length + video.length];
            System.arraycopy(headB, 0, result, 0, headB.length);
            System.arraycopy(video, 0, result, headB.length, video.length);
            return result;
        } else {
            return headB;
        }
    }

    public static DataModel parseData(byte[] response) {
        if (response.length < 9) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : response) {
            stringBuilder.append(String.format("%02X ", b));
        }
        Log.i(TAG, "Mirror-DataModel parseData:" + stringBuilder.toString());


        DataModel result = new DataModel();

        result.header = Header.parseHead(response);
        result.body = Body.parseBody(response);

        Log.i(TAG, "header:" + (result.header == null ? "null" : result.header.toString()));
        Log.i(TAG, "body:" + (result.body == null ? "null" : result.body.toString()));

        return result;
    }

    /**
     * 包头，9字节：
     * 同步字(2)+长度(2)+校验和(1)+包序号(2)+包类型(2)
     */
    public final static class Header {
        public byte[] type;
        public byte[] payloadSize;
        public byte[] packId;
        public byte[] sync;

        public static byte[] syncWord = {(byte) 0xAA, (byte) 0xAA};


        /**
         * 构造头
         *
         * @param packId 包序号
         * @param bodyB  body部分
         * @return 头部分
         */
        public byte[] buildHead(byte[] packId, byte[] bodyB) {

            //同步字
            byte[] header = new byte[9];
            // type must be set before this call, and packId and type must each be at most 2 bytes,
            // since they are copied to offsets 5 and 7 of a 9-byte array.
            int bodyLen = bodyB == null ? 0 : bodyB.length;

            System.arraycopy(syncWord, 0, header, 0, syncWord.length);
            // The length counts the 5 bytes after it (checksum, packet id, type) plus the body: a
            // 6-byte body gives 11, for a 15-byte packet.
            payloadSize = ByteConvertUtil.int2byte(bodyLen + 5, 2);
            System.arraycopy(payloadSize, 0, header, 2, payloadSize.length);


            this.packId = packId;
            System.arraycopy(packId, 0, header, 5, packId.length);

            System.arraycopy(type, 0, header, 7, type.length);

            // 校验范围：包序号+包类型+body
            byte[] checked = new byte[4 + bodyLen];
            // Packet id and type are copied in first, because the checksum covers header bytes 5
            // to 8 plus the body. The sync word and length are outside it.
            System.arraycopy(header, 5, checked, 0, 4);
            if (bodyLen > 0) {
                System.arraycopy(bodyB, 0, checked, 4, bodyLen);
            }
            // Element 1 of the result of ByteUtils.sum_calculation is the checksum byte.
            byte checksum = ByteUtils.sum_calculation(checked)[1];
            header[4] = checksum; // check sum

            return header;
        }

        /**
         * 解析包头数据
         *
         * @param response 数据
         * @return 结果
         */
        public static Header parseHead(byte[] response) {
            if (response.length < 9) {
                return null;
            }

            Header header = new Header();
            header.sync = new byte[2];
            System.arraycopy(response, 0, header.sync, 0, 2);
            header.payloadSize = new byte[2];
            System.arraycopy(response, 2, header.payloadSize, 0, 2);

            header.packId = new byte[2];
            System.arraycopy(response, 5, header.packId, 0, 2);

            header.type = new byte[2];
            System.arraycopy(response, 7, header.type, 0, 2);

            return header;
        }

        @Override
        public String toString() {
            return "Header{" +
                    "type=" + (type != null ? getPrintData(type) : "") +
                    ", payloadSize=" + (payloadSize != null ? getPrintData(payloadSize) : "") +
                    ", packId=" + (packId != null ? getPrintData(packId) : "") +
                    '}';
        }

        /**
         * Each byte becomes two uppercase hex digits and a space, e.g. {0x80, 0x52} gives "80 52
         * ". Null or empty data gives an empty string.
         */
        public String getPrintData(byte[] data) {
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
         * Each type fills header bytes 7 and 8. A response type is its request's second byte plus
         * one, e.g. mirror start 0x50 and 0x51, heartbeat 0x57 and 0x58.
         */
        public final static class TYPE {

            public final static byte[] TYPE_VIDEO_DATA = {(byte) 0x80, (byte) 0x52};           //视频数据
            public final static byte[] TYPE_VIDEO_INFO = {(byte) 0x80, (byte) 0x53};           //视频参数
            public final static byte[] TYPE_VIDEO_INFO_RESPONSE = {(byte) 0x80, (byte) 0x54};   //视频参数响应
            public final static byte[] TYPE_HEART_BEAT = {(byte) 0x80, (byte) 0x57};            //心跳
            public final static byte[] TYPE_HEART_BEAT_RESPONSE = {(byte) 0x80, (byte) 0x58};    //心跳响应

            public final static byte[] TYPE_CMD_MIRROR_START = {(byte) 0x80, (byte) 0x50};

            public final static byte[] TYPE_CMD_MIRROR_START_RESPONSE = {(byte) 0x80, (byte) 0x51};

            public final static byte[] TYPE_CMD_MIRROR_STOP = {(byte) 0x80, (byte) 0x55};

            public final static byte[] TYPE_CMD_MIRROR_STOP_RESPONSE = {(byte) 0x80, (byte) 0x56};

            public final static byte[] TYPE_NAVIGATION_DATA = {(byte) 0x80, (byte) 0x59};     //导航数据
        }
    }


    public final static class Body {
        public List<PayloadModel> models;

        /**
         * Returns null for a null or empty list, otherwise the concatenated item bytes, which may
         * be empty.
         */
        public byte[] buildBody() {
            if (models == null || models.size() <= 0) {
                return null;
            }
            byte[] result = null;
            Map<Integer, byte[]> map = new HashMap<>();
            int i = -1;
            PayloadModel model;
            int length = 0;
            // Each item's bytes are kept by list index and their lengths summed, so the output can
            // be allocated once at the exact size.
            while (++i < models.size()) {
                result = null;
                model = models.get(i);
                if (!model.isTtlv()) {
                    //没有数据部分
                    result = ByteConvertUtil.int2byte(model.getId(), 2);
                } else {
                    // 高13位为id，低3位为类型
                    byte[] id = ByteConvertUtil.int2byte(((model.getId() << 3) & 0xFFF8) | (model.getType() & 0x07), 2);
                    // The tag packs the id into the top 13 bits and the type into the low 3: id 5
                    // with type 2 gives (5 << 3) | 2 = 0x2A, and ids above 8191 lose their high
                    // bits to the mask.
                    if (model.getType() == 3) {
                        //需要填充value部分
                        byte[] data = EncodeUtil.encodeBinary((byte[]) model.getData());
                        result = new byte[data.length + 2];
                        System.arraycopy(id, 0, result, 0, 2);
                        System.arraycopy(data, 0, result, 2, data.length);
                    }
                    else if (model.getType() == 2) {
                        //需要填充value部分
                        byte[] data = EncodeUtil.encodeNum(model.getData());
                        if (data != null) {
                            result = new byte[data.length + 2];
                            System.arraycopy(id, 0, result, 0, 2);
                            System.arraycopy(data, 0, result, 2, data.length);
                        }
                    } else if (model.getType() == 0) {
                        //不包含value部分
                        result = id;
                    } else if (model.getType() == 1) {
                        //不包含value部分
                        result = id;
                    }
                }

                // Items that produced no bytes, such as types 4 to 7 or a number EncodeUtil
                // returns null for, are dropped, tag included.
                if (result != null) {
                    length += result.length;
                    map.put(i, result);
                }
            }

            Iterator iterator = map.keySet().iterator();
            result = new byte[length];
            int count = 0;
            byte[] buffer;
            while (iterator.hasNext()) {
                buffer = map.get(iterator.next());
                System.arraycopy(buffer, 0, result, count, buffer.length);
                count += buffer.length;
            }
            return result;
        }

        public static Body parseBody(byte[] response) {
            Body body = new Body();
            if (response == null || response.length <= 9) {
                return body;
            }

            //data len
            byte[] b = new byte[2];
            System.arraycopy(response, 2, b, 0, 2);
            int dataLen = ByteConvertUtil.byte2int2(b);
            Log.i(TAG, "=parseBody dataLen" + dataLen);
            // The length field counts from the checksum on, so adding the 4 bytes before it gives
            // the packet size: length 11 gives 15, and bytes 9 to 14 are the body.
            dataLen = 4 + dataLen;


            PayloadModel payloadModel;
            int bodyLen;
            int start = 0;
            try {
                List<PayloadModel> list = new ArrayList<>();
                // A length below 5 makes this size negative, and a length past the array's end
                // makes the copy fail. Both throw and are caught below.
                b = new byte[dataLen - 9];
                System.arraycopy(response, 9, b, 0, dataLen - 9);
                bodyLen = b.length;
                byte[] idTyp;
                int type;
                while (start < bodyLen) {
                    idTyp = new byte[2];
                    System.arraycopy(b, start, idTyp, 0, 2);
                    start += 2;

                    // The low 3 bits are the type and the next 13 the id, so 0x2A reads as id 5,
                    // type 2. The 2-byte tag is already consumed, so a tag of type 4 to 7 adds
                    // nothing and reading resumes right after it.
                    int i = ByteConvertUtil.byte2int2(idTyp);
                    type = i & 0x0007;
                    payloadModel = new PayloadModel();
                    payloadModel.setId((i >> 3) & 0x1FFF);
                    payloadModel.setType(type);
                    if (type == 3) {
                        //binary
                        PayloadModel.TTLvTemp temp = DecodeUtil.parseBinary(b, start);
                        if (temp == null) {
                            continue;
                        }
                        payloadModel.setData((byte[]) temp.object);
                        list.add(payloadModel);
                        start = temp.offset;
                    } else if (type == 1 || type == 0) {
                        //boolean
                        payloadModel.setData(type == 1);
                        list.add(payloadModel);
                    } else if (type == 2) {
                        //number
                        PayloadModel.TTLvTemp temp = DecodeUtil.parseEnumValue(b, start);
                        payloadModel.setData(temp.object);
                        list.add(payloadModel);
                        start = temp.offset;
                    }
                }
                // Set only after the whole body is read, so a failure part way leaves models null
                // rather than partial.
                body.models = list;
            } catch (Exception e) {
                Log.i(TAG, "parseBody Exception:" + e.getMessage());
            }

            return body;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "models=" + (models != null ? models.toString() : "") +
                    '}';
        }
    }
}
