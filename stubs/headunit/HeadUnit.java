package headunit;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the vehicle head unit, the device at the other end of the mirror protocol. A small
 * UDP peer on its own host: it answers the phone's start request (accept, refuse, or stays
 * silent), answers the video info with its landscape size, frame rate and bit rate, sends
 * heartbeats, answers the stop request, and prints one line for each thing it receives.
 *
 * Usage: HeadUnit PORT [accept|refuse|silent] [HEARTBEATS] (HEARTBEATS -1: never stop beating)
 */
public class HeadUnit {
    static final int TYPE_MIRROR_START = 0x8050, TYPE_MIRROR_START_RESPONSE = 0x8051, TYPE_VIDEO_DATA = 0x8052,
            TYPE_VIDEO_INFO = 0x8053, TYPE_VIDEO_INFO_RESPONSE = 0x8054, TYPE_MIRROR_STOP = 0x8055,
            TYPE_MIRROR_STOP_RESPONSE = 0x8056, TYPE_HEART_BEAT = 0x8057, TYPE_HEART_BEAT_RESPONSE = 0x8058,
            TYPE_NAVIGATION_DATA = 0x8059;
    static final int LANDSCAPE_WIDTH = 640, LANDSCAPE_HEIGHT = 360, FRAME_RATE = 25, BIT_RATE = 32;

    private final DatagramSocket socket;
    private final String mode;
    private int heartbeatsLeft;
    private InetAddress phone;
    private int port;
    private int packId;
    private Timer heartbeat;
    private long frames, videoBytes, largestPacket;

    HeadUnit(int port, String mode, int heartbeats) throws Exception {
        this.socket = new DatagramSocket(port);
        this.socket.setReceiveBufferSize(1 << 20);
        this.mode = mode;
        this.heartbeatsLeft = heartbeats;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        new HeadUnit(port, args.length > 1 ? args[1] : "accept", args.length > 2 ? Integer.parseInt(args[2]) : -1).run();
    }

    void run() throws Exception {
        print("ready");
        byte[] buffer = new byte[65536];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            byte[] data = new byte[packet.getLength()];
            System.arraycopy(buffer, 0, data, 0, data.length);
            handle(data, packet.getAddress(), packet.getPort());
        }
    }

    private void handle(byte[] data, InetAddress from, int fromPort) throws Exception {
        if (data.length < 9 || (data[0] & 0xFF) != 0xAA || (data[1] & 0xFF) != 0xAA) {
            videoBytes += data.length; // the rest of a video frame, cut into packets by the phone
            largestPacket = Math.max(largestPacket, data.length);
            print("video bytes=" + videoBytes);
            return;
        }
        int type = u16(data, 7);
        if (type == TYPE_VIDEO_DATA) {
            frames++;
            videoBytes += data.length - 9;
            largestPacket = Math.max(largestPacket, data.length);
            boolean startCode = data.length > 13 && data[9] == 0 && data[10] == 0
                    && (data[11] == 1 || (data[11] == 0 && data[12] == 1));
            print("video frame=" + frames + " h264=" + startCode);
            print("video bytes=" + videoBytes);
            return;
        }
        if (!checksumOk(data)) {
            print("bad checksum type=" + Integer.toHexString(type));
            return;
        }
        switch (type) {
            case TYPE_MIRROR_START:
                print("start key=" + new String(binaryEntry(data), StandardCharsets.UTF_8) + " mode=" + mode);
                if (mode.equals("silent")) {
                    return;
                }
                phone = from;
                port = fromPort;
                // entry id 1, boolean: type 1 is true, type 0 false
                send(TYPE_MIRROR_START_RESPONSE, new byte[]{0, (byte) ((1 << 3) | (mode.equals("accept") ? 1 : 0))});
                break;
            case TYPE_VIDEO_INFO:
                print("video info " + numberEntries(data));
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                numberEntry(body, 3, LANDSCAPE_WIDTH);
                numberEntry(body, 4, LANDSCAPE_HEIGHT);
                numberEntry(body, 7, FRAME_RATE);
                numberEntry(body, 8, BIT_RATE);
                send(TYPE_VIDEO_INFO_RESPONSE, body.toByteArray());
                startHeartbeat();
                break;
            case TYPE_HEART_BEAT_RESPONSE:
                print("heartbeat response");
                break;
            case TYPE_NAVIGATION_DATA:
                print("navigation " + new String(binaryEntry(data), StandardCharsets.UTF_8));
                break;
            case TYPE_MIRROR_STOP:
                print("stop frames=" + frames + " largest=" + largestPacket + " bytes=" + videoBytes);
                send(TYPE_MIRROR_STOP_RESPONSE, new byte[0]);
                if (heartbeat != null) {
                    heartbeat.cancel();
                    heartbeat = null;
                }
                break;
            default:
                print("unknown type=" + Integer.toHexString(type));
        }
    }

    private synchronized void startHeartbeat() {
        if (heartbeat != null) {
            return;
        }
        heartbeat = new Timer();
        heartbeat.schedule(new TimerTask() {
            @Override
            public void run() {
                if (heartbeatsLeft == 0) {
                    return;
                }
                if (heartbeatsLeft > 0) {
                    heartbeatsLeft--;
                }
                try {
                    send(TYPE_HEART_BEAT, new byte[0]);
                } catch (Exception e) {
                    print("heartbeat failed " + e);
                }
            }
        }, 0, 2000);
    }

    private synchronized void send(int type, byte[] body) throws Exception {
        packId = packId % 0xFFFE + 1;
        byte[] packet = new byte[9 + body.length];
        packet[0] = packet[1] = (byte) 0xAA;
        put16(packet, 2, body.length + 5);
        put16(packet, 5, packId);
        put16(packet, 7, type);
        System.arraycopy(body, 0, packet, 9, body.length);
        packet[4] = (byte) sum(packet);
        socket.send(new DatagramPacket(packet, packet.length, phone, port));
    }

    /** The sum of the bytes from the pack id on, low byte. */
    private static int sum(byte[] packet) {
        int sum = 0;
        for (int i = 5; i < packet.length; i++) {
            sum += packet[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    private static boolean checksumOk(byte[] packet) {
        return sum(packet) == (packet[4] & 0xFF) && u16(packet, 2) + 4 == packet.length;
    }

    /** The value of the first binary entry (type 3: two length bytes, then the data). */
    private static byte[] binaryEntry(byte[] packet) {
        if (packet.length < 13 || (u16(packet, 9) & 7) != 3) {
            return new byte[0];
        }
        int length = Math.min(u16(packet, 11), packet.length - 13);
        byte[] value = new byte[length];
        System.arraycopy(packet, 13, value, 0, length);
        return value;
    }

    /** "id=value" for each whole-number entry (type 2). */
    private static String numberEntries(byte[] packet) {
        StringBuilder result = new StringBuilder();
        int offset = 9;
        while (offset + 3 <= packet.length && (u16(packet, offset) & 7) == 2) {
            int head = packet[offset + 2] & 0xFF;
            int length = (head & 7) + 1;
            long value = 0;
            for (int i = 0; i < length; i++) {
                value = (value << 8) | (packet[offset + 3 + i] & 0xFF);
            }
            result.append(u16(packet, offset) >> 3).append('=').append((head & 0x80) != 0 ? -value : value).append(' ');
            offset += 3 + length;
        }
        return result.toString().trim();
    }

    private static void numberEntry(ByteArrayOutputStream body, int id, int value) {
        int length = value > 0xFFFF ? 3 : value > 0xFF ? 2 : 1;
        body.write((id << 3 | 2) >> 8);
        body.write((id << 3 | 2) & 0xFF);
        body.write(length - 1);
        for (int i = length - 1; i >= 0; i--) {
            body.write((value >> (8 * i)) & 0xFF);
        }
    }

    private static int u16(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    private static void put16(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    private static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
