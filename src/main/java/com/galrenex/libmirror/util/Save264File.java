/*
 * Holds a File named BitmapEncodeThread.h264 in the app's external DCIM files directory. The path
 * is chosen when the object is built, and getFile returns it.
 */
package com.galrenex.libmirror.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * @Description: 测试用H264文件保存工具类
 **/
public class Save264File {

    private static final String TAG = "Save264File";

    /**
     * 存储文件对象
     */
    private File file;

    public Save264File(Context context) {
        // 获取DCIM目录
        File extFromDir = new ContextWrapper(context).getExternalFilesDir(Environment.DIRECTORY_DCIM);

        file = new File(extFromDir, "BitmapEncodeThread.h264");

        // An existing file is replaced by an empty one. When none exists nothing is created here,
        // so the path may not exist yet when getFile returns it.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public File getFile() {
        return file;
    }

    public void stop() {
    }

    private void saveFile(byte[] buffer) {
    }
}
