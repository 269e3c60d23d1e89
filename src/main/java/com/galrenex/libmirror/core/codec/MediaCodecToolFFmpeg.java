/*
 * Turns raw frames into H.264 by handing each one to the native FFmpegEncoder, which writes its
 * output to the file at path. The class then reads back the bytes past a saved offset and passes
 * them to the listener. The offset in position is the state that ties calls together:
 * readH264Video advances it after each successful read, and releaseMediaCodec resets it to zero.
 * encoderH264 does this work on the caller's thread, while startThread builds a worker that does
 * the same for frames queued in codeList.
 */
package com.galrenex.libmirror.core.codec;

import android.os.SystemClock;
import android.util.Log;

import com.galrenex.libmirror.core.FFmpegEncoder;
import com.galrenex.libmirror.core.send.Config;
import com.galrenex.libmirror.util.LogUtil;
import com.galrenex.libmirror.util.SystemUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * FFmpeg 编码 从输出文件读取h264
 */
public class MediaCodecToolFFmpeg implements MediaCodecTool {

    private IEncoderListener encoderListener;
    private static final String TAG = "Mirror-CodecToolFFmpeg";
    private int videoW;
    private int videoH;
    private int videoBitrate;
    private int videoFrameRate;
    /**
     * Kept as a field, but each readH264Video call opens it and closes it again in its finally
     * block.
     */
    private BufferedInputStream bis = null;
    /**
     * Number of bytes of the output file already delivered to the listener. Reads skip this many
     * bytes.
     */
    private long position = 0;
    /**
     * Loop flag for the worker thread. startCodec sets it to true and releaseMediaCodec sets it to
     * false.
     */
    private boolean isRun = true;
    private boolean isHarmony = false;//是否是鸿蒙系统

    /**
     * Frames are read from index 0 and removed only after they are handled, so they are processed
     * in insertion order.
     */
    private ArrayList<byte[]> codeList;//soft 编码 填充nv21 所以要队列
    private Thread thread = null;

    private String path;

    public MediaCodecToolFFmpeg(String outputPath, int videoW, int videoH, int videoBitrate, int videoFrameRate,
                                IEncoderListener encoderListener
    ) {
        this.path = outputPath;
        this.videoW = videoW;
        this.videoH = videoH;
        this.videoBitrate = videoBitrate;
        Log.i(TAG, "分辨率" + videoW + "*" + videoH);
        Log.i(TAG, "码率" + videoBitrate);
        this.videoFrameRate = videoFrameRate;
        this.encoderListener = encoderListener;
        // initMediaCodec is empty in this class, so the constructor only stores settings. The
        // encoder state itself lives in FFmpegEncoder.
        initMediaCodec();
        codeList = new ArrayList<>();
        isHarmony = SystemUtils.isHarmonyOs();
    }

    private void startThread() {
        // Each pass handles at most one queued frame and then sleeps about 1 ms, so an empty queue
        // is polled rather than waited on.
        thread = new Thread(new Runnable() {
           @Override
           public void run() {
               while (isRun) {
                   try {
                       if (codeList.size() > 0) {
                           Log.d(TAG, "==encoderH264 onPreviewFrame start: ");
                           byte[] nv21 = codeList.get(0);
                           // Null or empty frames are never encoded. They still reach remove(0)
                           // below, so they are simply dropped.
                           if (nv21 != null && nv21.length > 0) {
                               FFmpegEncoder.onPreviewFrame(nv21, Config.WIDTH, Config.HEIGHT);
                               if (encoderListener != null) {
                                   encoderListener.onH264(readH264Video(path));
                               }
                           } else {
                               Log.d(TAG, "-----------==encoderH264 onPreviewFrame after: null");
                           }
                           Log.d(TAG, "-----------==encoderH264 onPreviewFrame after: ");
                           codeList.remove(0);
                       }

                       SystemClock.sleep(1);
                   } catch (Throwable throwable) {
                       throwable.printStackTrace();
                   }
               }
           }
       });
    }


    @Override
    public void initMediaCodec() {

    }

    @Override
    public void encoderH264(byte[] data) {
        Log.d(TAG, "==encoderH264 onPreviewFrame start: ");
        // Encoding and reading happen on the caller's thread. The listener can receive an empty
        // array when the encoder appended nothing new to the file.
        FFmpegEncoder.onPreviewFrame(data, Config.WIDTH, Config.HEIGHT);
        Log.d(TAG, "==encoderH264 onPreviewFrame after: ");
        if (encoderListener != null) {
            encoderListener.onH264(readH264Video(path));
        }
    }

    @Override
    public void releaseMediaCodec() {
        // With the offset back at zero, the next read starts from the beginning of the file again.
        position = 0;
        isRun = false;
        thread = null;
    }

    @Override
    public void startCodec() {
        isRun = true;
    }

    /**
     * Example: with position 0 and a 3000-byte file, the loop reads 1024, 1024 and 952 bytes,
     * returns all 3000 and sets position to 3000. If the file then grows to 3500 bytes, the next
     * call skips 3000 and returns 500.
     */
    public byte[] readH264Video(String path) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int n = -1;
        try {
            bis = new BufferedInputStream(new FileInputStream(path));
            bis.skip(position);
            n = bis.read(data);
            Log.i(TAG, "readH264Video read--" + n);

            while (n != -1) {
                bos.write(data, 0, n);
                n = bis.read(data);
            }
            bos.flush();
            data = bos.toByteArray();
            // The offset moves only on this success path. An IOException leaves it unchanged and
            // returns an empty array.
            position += data.length;
            Log.i(TAG, "readH264Video bytes--" + data.length + "--position:" + position);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.getInstance().d(TAG, "readH264Video:" + e.getMessage());
            // nothing was read, so no stream data goes on
            data = new byte[0];
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.getInstance().d(TAG, "readH264Video 2:" + e.getMessage());
            }
        }
        Log.i(TAG, "readH264Video--" + data.length);
        return data;
    }

}
