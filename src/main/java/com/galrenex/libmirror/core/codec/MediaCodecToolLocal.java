/*
 * Encodes raw frames to H.264 with an Android MediaCodec. The constructor picks an AVC encoder
 * that accepts flexible YUV420 input, then configures and starts it, so startCodec has nothing
 * left to do. encoderH264 feeds one frame and then drains whatever output is ready at that moment,
 * passing each chunk to the listener on the caller's thread. releaseMediaCodec stops and frees the
 * codec.
 */
package com.galrenex.libmirror.core.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * mediacodec 获取摄像头返回的h264
 */
public class MediaCodecToolLocal implements MediaCodecTool {

    private IEncoderListener encoderListener;
    private static final String TAG = "Encode";
    /**
     * Compared with equalsIgnoreCase, so this matches the lowercase type string that codecs
     * report.
     */
    private static final String MIME = "Video/AVC";
    private MediaCodec codec;
    private String codecName;
    private int videoW;
    private int videoH;
    private int videoBitrate;
    private int videoFrameRate;

    public MediaCodecToolLocal(
            int videoW, int videoH, int videoBitrate, int videoFrameRate,
            IEncoderListener encoderListener
    ) {
        this.videoW = videoW;
        this.videoH = videoH;
        this.videoBitrate = videoBitrate;
        Log.i(TAG, "分辨率" + videoW + "*" + videoH);
        Log.i(TAG, "码率" + videoBitrate);
        this.videoFrameRate = videoFrameRate;
        this.encoderListener = encoderListener;
        initMediaCodec();
    }

    @Override
    public void initMediaCodec() {
        // The break exits only the color-format loop, so scanning goes on, and the last matching
        // encoder in list order wins.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (MIME.equalsIgnoreCase(type) && codecInfo.isEncoder()) {
                    MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
                    for (int colorFormat : codecCapabilities.colorFormats) {
                        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                            codecName = codecInfo.getName();
                            break;
                        }
                    }
                }
            }
        }
        try {
            // If nothing matched, codecName is still null. Any failure here is handed to the
            // caller, as there is no encoder to work with.
            codec = MediaCodec.createByCodecName(codecName);

            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME, videoW, videoH);
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR); //比特率一致
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoFrameRate);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); //关键帧间隔时间 单位s
            mediaFormat.setLong(MediaFormat.KEY_MAX_INPUT_SIZE, Long.MAX_VALUE);
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);

            // The surface and crypto are null because frames arrive as byte buffers. The flag
            // makes the codec an encoder.
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            // Wrapping the failure makes the constructor throw, so no object exists with an
            // unconfigured codec.
            throw new IllegalStateException("no AVC encoder for " + videoW + "x" + videoH, e);
        }
    }


    @Override
    public void encoderH264(byte[] data) {
        try {


            //1、提供原像素数据给编码器
            int inputIndex = codec.dequeueInputBuffer(-1);
            if (inputIndex >= 0) {
                ByteBuffer byteBuffer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    byteBuffer = codec.getInputBuffer(inputIndex);

                }
                byteBuffer.clear();
                // The whole frame must fit in the buffer. An overflow is caught below and that
                // frame is lost.
                byteBuffer.put(data);
                codec.queueInputBuffer(inputIndex, 0, data.length, System.nanoTime(), 0);
            }

            //2、拿到编码生成数据
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // A timeout of 0 polls without waiting. Any negative result, such as no output yet or
            // a format change, ends the loop, so a frame's output may only appear on a later call.
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            while (outputIndex >= 0) {
                ByteBuffer byteBuffer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    byteBuffer = codec.getOutputBuffer(outputIndex);
                }
                // The copy length comes from the buffer's remaining bytes, not from bufferInfo.
                // Flags are not checked, so codec-config chunks reach the listener like ordinary
                // frames.
                int outSize = byteBuffer.remaining();
                byte[] outData = new byte[outSize];
                byteBuffer.get(outData, 0, outSize);
                if (encoderListener != null) {
                    encoderListener.onH264(outData);
                }
                // This returns the buffer to the codec. The false means nothing is rendered, since
                // no surface was configured.
                codec.releaseOutputBuffer(outputIndex, false);
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception e) {
            // Errors are only printed. The caller is not told, and the frame is lost.
            e.printStackTrace();
        }
    }

    @Override
    public void releaseMediaCodec() {
        // The null check and the nulling make a second release do nothing. Later encoderH264 calls
        // then fail inside its try block and are only printed.
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    /**
     * Empty, because the constructor has already started the codec.
     */
    @Override
    public void startCodec() {

    }


}
