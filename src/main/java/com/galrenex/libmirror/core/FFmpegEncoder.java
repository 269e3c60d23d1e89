/*
 * Static JNI entry points into a native library that is loaded once when the class is first used.
 * EncodeThread calls the H.264 start and stop pair from its single executor thread.
 */
package com.galrenex.libmirror.core;

public class FFmpegEncoder {

    static {
        System.loadLibrary("yingke_camera");
    }

    public native static void onPreviewFrame(byte[] yuv, int width, int height);
    public native static void encodeMp4Start(String outputPath, int width, int height, int bitRate, int frameRate);

    public native static void encodeMp4Stop();

    public native static void encodeH264Start(String h264Path, int width, int height, int bitRate, int frameRate) ;

    public native static void encodeH264Stop();

    public native static void encodeJPEG(String outputPath, int width,int height);

}
