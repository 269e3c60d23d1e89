/*
 * Checks the packet format on its own, with no connection. Built packets are parsed back, TTLV
 * entries of each data type round-trip, and video-info entries and raw settings set the static
 * Config. The retry and heartbeat handlers are driven by hand rather than by their timers.
 * DataModelBuilder builds packets and DataModel.parseData reads them. Config and the builder's
 * pack id are static, so a value set in one test can be seen in another.
 */
package com.galrenex.libmirror.core.send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galrenex.libmirror.util.ByteConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The packet rules that mirroring rests on: header, checksum, TTLV entries and video info. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void builtPacketsParseBackWithLengthAndChecksum() {
        // The device key is static state that buildMirrorStart reads.
        Config.DEVICE_KEY = "key-7";
        byte[] packet = DataModelBuilder.buildMirrorStart();
        // sync word, length counting checksum, pack id and type and the 9-byte body
        assertEquals(0xAA, packet[0] & 0xFF);
        assertEquals(0xAA, packet[1] & 0xFF);
        // The length field counts the bytes from the checksum byte to the end, hence packet.length
        // - 4 for the sync word and the field itself.
        assertEquals(packet.length - 4, ByteConvertUtil.byte2int2(new byte[]{packet[2], packet[3]}));
        // The checksum is the unsigned sum of every byte after it, cut to its low 8 bits by the
        // cast. For example, bytes summing to 300 give (byte) 300 = 44.
        int sum = 0;
        for (int i = 5; i < packet.length; i++) {
            sum += packet[i] & 0xFF;
        }
        assertEquals((byte) sum, packet[4]);

        DataModel model = DataModel.parseData(packet);
        assertArrayEquals(DataModel.Header.TYPE.TYPE_CMD_MIRROR_START, model.header.type);
        // The parsed pack id matches the builder's current one, which is the id of the packet just
        // built.
        assertEquals(DataModelBuilder.getCurrentPackId(), ByteConvertUtil.byte2int2(model.header.packId));
        assertEquals(1, model.body.models.size());
        // Entry 9 carries the device key as UTF-8 bytes.
        assertEquals(9, model.body.models.get(0).getId());
        assertEquals("key-7", new String((byte[]) model.body.models.get(0).getData(), StandardCharsets.UTF_8));

        // a header-only packet has no entries, and a length past the data leaves none either
        assertNull(DataModel.parseData(DataModelBuilder.buildMirrorStop()).body.models);
        // The copy is three bytes shorter than its length field claims.
        byte[] cut = Arrays.copyOf(packet, packet.length - 3);
        assertNull(DataModel.parseData(cut).body.models);
        // Eight zero bytes don't parse to a model at all, rather than to a model with no entries.
        assertNull(DataModel.parseData(new byte[8]));

        // a received packet with another sync word leaves the one that packets are built with
        byte[] foreign = packet.clone();
        foreign[0] = 0x55;
        DataModel.parseData(foreign);
        // If parsing had taken on the foreign sync word, this stop packet would begin with 0x55.
        assertEquals(0xAA, DataModelBuilder.buildMirrorStop()[0] & 0xFF);
    }

    @Test
    public void numbersBinariesAndBooleansRoundTrip() {
        // Each entry is made from an id, a type and a value. Type 2 is given both ints and floats,
        // type 3 a byte array, and types 1 and 0 booleans.
        List<PayloadModel> entries = new ArrayList<>();
        entries.add(new PayloadModel(3, 2, -300));
        entries.add(new PayloadModel(4, 2, -1.5f));
        entries.add(new PayloadModel(5, 2, 0.25f));
        entries.add(new PayloadModel(6, 2, 70000));
        entries.add(new PayloadModel(7, 3, new byte[]{1, 2, 3}));
        entries.add(new PayloadModel(8, 1, true));
        entries.add(new PayloadModel(8191, 0, false));
        byte[] packet = new DataModel().buildData(DataModel.Header.TYPE.TYPE_VIDEO_INFO, new byte[]{0, 1}, entries);

        List<PayloadModel> parsed = DataModel.parseData(packet).body.models;
        assertEquals(7, parsed.size());
        // assertEquals with an int literal passes only if the value comes back boxed as an
        // Integer, and the float casts need a Float. So the Java type of getData follows what was
        // put in.
        assertEquals(-300, parsed.get(0).getData());
        // -1.5 and 0.25 are exact in binary floating point, so a zero delta holds if the float's
        // bytes round-trip unchanged.
        assertEquals(-1.5f, (float) parsed.get(1).getData(), 0f);
        assertEquals(0.25f, (float) parsed.get(2).getData(), 0f);
        assertEquals(70000, parsed.get(3).getData());
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) parsed.get(4).getData());
        assertEquals(true, parsed.get(5).getData());
        assertEquals(8191, parsed.get(6).getId());
        assertEquals(false, parsed.get(6).getData());
        // An entry made with no arguments prints zeros and a null value.
        assertEquals("{id:0, type:0, data:null}", new PayloadModel().toString());
    }

    @Test
    public void navigationDataTravelsAsOneBinaryEntryOfItsOwnType() {
        NavigationData data = new NavigationData();
        data.setTipText("turn left");
        byte[] json = data.toJson().getBytes(StandardCharsets.UTF_8);

        DataModel model = DataModel.parseData(DataModelBuilder.buildNavigationData(json));
        assertArrayEquals(DataModel.Header.TYPE.TYPE_NAVIGATION_DATA, model.header.type);
        assertEquals(1, model.body.models.size());
        assertArrayEquals(json, (byte[]) model.body.models.get(0).getData());
    }

    @Test
    public void videoInfoTakesTheLandscapeSizeAndScalesTheBitRate() {
        List<PayloadModel> info = new ArrayList<>();
        // Both orders of 1280 and 720 are given, with a frame rate of 30 and a float bit rate.
        info.add(new PayloadModel(3, 2, 1280));
        info.add(new PayloadModel(4, 2, 720));
        info.add(new PayloadModel(5, 2, 720));
        info.add(new PayloadModel(6, 2, 1280));
        info.add(new PayloadModel(7, 2, 30));
        info.add(new PayloadModel(8, 2, 1.5f));
        MirrorResponseParser.parseV2(info);
        assertEquals(1280, Config.WIDTH);
        assertEquals(720, Config.HEIGHT);
        assertEquals(720, Config.PORTRAIT_WIDTH);
        assertEquals(1280, Config.PORTRAIT_HEIGHT);
        assertEquals(30, Config.FRAME_RATE);
        // Bit rates in entry 8 are multiplied by 1000: 1.5 gives 1500, and the int 20 below gives
        // 20000.
        assertEquals(1500, Config.BIT_RATE);

        MirrorResponseParser.parseV2(List.of(new PayloadModel(8, 2, 20)));
        assertEquals(20000, Config.BIT_RATE);

        // the raw settings: portrait 360x640, landscape 640x360, 25 fps, 2000
        MirrorResponseParser.parse(new byte[]{0, 0, 0x01, 0x68, 0x02, (byte) 0x80, 0x02, (byte) 0x80, 0x01, 0x68, 25, 0x07, (byte) 0xD0});
        // After the two leading bytes, the values are two-byte big-endian numbers: 0x0168 = 360,
        // 0x0280 = 640, then the single byte 25, then 0x07D0 = 2000.
        assertEquals(360, Config.PORTRAIT_WIDTH);
        assertEquals(640, Config.PORTRAIT_HEIGHT);
        assertEquals(640, Config.WIDTH);
        // Unlike entry 8, the raw bit rate is taken as it is, without the factor of 1000.
        assertEquals(2000, Config.BIT_RATE);
    }

    @Test
    public void anUnansweredMessageIsResentUntilItsAnswerComes() {
        List<String> retries = new ArrayList<>();
        RetryHandler handler = new RetryHandler();
        // Each ackMsgComeCheck that finds no ackCome since the last check resends through this
        // runnable.
        handler.start(() -> retries.add("retry"));
        handler.ackMsgComeCheck();
        handler.ackMsgComeCheck();
        handler.ackCome();
        handler.ackMsgComeCheck();
        // Two checks before the answer give two resends, and the check after it gives none.
        assertEquals(Arrays.asList("retry", "retry"), retries);
    }

    @Test
    public void threeMissedHeartbeatsBreakTheSessionAndTheCountStartsAgain() throws Exception {
        List<String> calls = new ArrayList<>();
        HeartbeatHandler handler = new HeartbeatHandler();
        handler.start(new HeartbeatHandler.HeartBrokenCallback() {
            @Override
            public void heartBroken() {
                calls.add("broken");
            }

            @Override
            public void heartCountTime(int count) {
                calls.add(String.valueOf(count));
            }
        });
        // Stopping the handler right after start leaves the calls below as the only thing driving
        // the count. The sleep and clear drop anything reported before it stopped.
        handler.stop();
        Thread.sleep(100);
        calls.clear();

        handler.msgCome();
        handler.msgComeCheck();
        handler.msgComeCheck();
        handler.msgComeCheck();
        handler.msgCome();
        handler.msgComeCheck();
        handler.msgComeCheck();
        handler.msgComeCheck();
        handler.msgComeCheck();
        handler.msgComeCheck();
        // The second message, after three checks, keeps the first run from breaking, so the list
        // repeats 0, 1, 2. Only the longer run of five checks that follows holds broken, and the 1
        // after it shows the count has started over.
        assertEquals(Arrays.asList("0", "1", "2", "0", "1", "2", "broken", "1"), calls);
    }
}
