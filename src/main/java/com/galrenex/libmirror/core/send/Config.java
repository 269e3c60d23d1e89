/*
 * Process-wide settings kept in mutable static fields: MirrorResponseParser overwrites the video
 * sizes, frame rate and bit rate, and DataModelBuilder reads the portrait size and DEVICE_KEY.
 */
package com.galrenex.libmirror.core.send;

public class Config {

    public final static int MAX_PACKAGE_LEN = 1200;
    public static String IP = "";
    public static int PORT = 11111;
    public static int PORT_SEND = 11111;
    public static int PORT_RECEIVE = 11111;
    public static short WIDTH = 800;
    public static short HEIGHT = 480;
    public static short PORTRAIT_WIDTH = 800, PORTRAIT_HEIGHT = 480;
    public static short LANDSCAPE_WIDTH = 640, LANDSCAPE_HEIGHT = 360;
    public static byte FRAME_RATE = 25;
    public static int BIT_RATE = 1024 * 1024;
    public static int frameIndex = 0;
    public static String DEVICE_KEY = "";
}
