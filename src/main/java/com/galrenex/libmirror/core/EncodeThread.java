/*
 * Feeds NV21 frames to an H.264 encoder on one background executor, so start, frames, end and
 * release all run one at a time in the order they were submitted. The encoder is built in the
 * constructor with the bit rate multiplied by 1024. Encoded output comes back through onH264,
 * which forwards only non-empty data to EncodeCallback. Work submitted through startTask, addTask
 * and endTask runs in submission order, and stop releases the encoder and shuts the executor down.
 */
package com.galrenex.libmirror.core;

import com.galrenex.libmirror.core.codec.IEncoderListener;
import com.galrenex.libmirror.core.codec.MediaCodecTool;
import com.galrenex.libmirror.core.codec.MediaCodecToolFFmpeg;
import com.galrenex.libmirror.core.send.Config;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EncodeThread implements IEncoderListener {

    private final String TAG = getClass().getSimpleName();
    private Date startEncodeDate = new Date();

    private String mPath = null;
    private MediaCodecTool encode;
    /**
     * There is a single worker thread, so frames are never encoded concurrently with startCodec or
     * with release.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    public EncodeThread(String mPath , int width, int height) {
        this.encode = new MediaCodecToolFFmpeg(mPath, width, height, Config.BIT_RATE*1024, Config.FRAME_RATE, this);
    }

    private EncodeCallback encodeCallback;
    public void setEncodeCallback(EncodeCallback encodeCallback) {
        this.encodeCallback = encodeCallback;
    }


    public interface EncodeCallback {
        void encodeFinish(byte[] data);
    }


    public void addTask(byte[] yuv_nv21) {
        startEncodeDate = new Date();
        // After stop, frames are dropped here instead of being handed to the shut-down executor.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            MediaCodecTool encode = this.encode;
            if (yuv_nv21 == null || encode == null) {
                return;
            }
            encode.encoderH264(yuv_nv21);  //添加需要执行的任务，视频编码
        });
    }

    public void endTask() {
        executor.execute(() -> {
            FFmpegEncoder.encodeH264Stop();
        });
    }

    public void startTask(String mPath, int width, int height, int bitRate, int frameRate) {
        executor.execute(() -> {
            MediaCodecTool encode = this.encode;
            if (encode != null) {
                // startCodec runs before the native encodeH264Start call, on the same executor
                // thread.
                encode.startCodec();
            }
            FFmpegEncoder.encodeH264Start(mPath, width, height, bitRate, frameRate);
        });
    }

    @Override
    public void onH264(byte[] h264) {
        if (h264 != null && h264.length > 0) {
            if (encodeCallback != null) {
                encodeCallback.encodeFinish(h264);
            }
        }
    }

    public void stop() {
        // Tasks already queued still run. Tasks that start after encode is cleared see null and
        // skip. The encoder is released on the executor, so not under a frame in progress.
        MediaCodecTool released = encode;
        encode = null;
        if (released != null) {
            executor.execute(released::releaseMediaCodec);
        }
        executor.shutdown();
    }

}
