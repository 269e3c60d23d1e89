/*
 * Converts an ARGB bitmap into an NV21 buffer: it reads every pixel once, writes a luma byte for
 * each, and writes one V,U pair for each 2x2 block, taken from that block's top-left pixel.
 */
package com.galrenex.libmirror.util;

import android.graphics.Bitmap;

/**
 * @Description: ARGB位图转NV21（Y平面 + VU交错平面）
 **/
public class ColorRGB2YUV {

    public static byte[] getNV21(int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Sized for even width and height: w*h luma bytes plus w*h/2 chroma bytes; for 4x2 that is
        // 8 + 4 = 12.
        byte[] yuv = new byte[width * height * 3 / 2];
        int yIndex = 0;
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int pixel = argb[j * width + i];
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                // Fixed-point coefficients scaled by 256: adding 128 before the >>8 rounds the
                // result, and clamp keeps it within 0..255.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[yIndex++] = (byte) clamp(y);
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    // NV21 puts V before U in each interleaved pair.
                    yuv[uvIndex++] = (byte) clamp(v);
                    yuv[uvIndex++] = (byte) clamp(u);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
