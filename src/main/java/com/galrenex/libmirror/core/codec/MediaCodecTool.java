/*
 * Shared contract for the two encoders: set up, start, feed frames, release.
 */
package com.galrenex.libmirror.core.codec;

/**
 * 获取摄像头返回nv21 得到h264
 */
public interface MediaCodecTool {
    void initMediaCodec();

    void encoderH264(byte[] data);

    void releaseMediaCodec();

    void startCodec();

}
