/*
 * Callback that receives each chunk of encoded H.264 bytes from an encoder.
 */
package com.galrenex.libmirror.core.codec;

/**
 * 需要编码监听 内部使用
 */
public interface IEncoderListener {
    void onH264(byte[] h264);
}
