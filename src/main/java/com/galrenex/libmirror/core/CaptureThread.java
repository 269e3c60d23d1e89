/*
 * Captures frames from a display source and delivers them as NV21 byte arrays through
 * CaptureCallback. One source is used per frame: a SurfaceView copied with PixelCopy, a
 * TextureView read with getBitmap, or a ViewGroup whose inner TextureView bitmap is composited
 * with its child views. The check order in screenshot makes the last setter called win. After a
 * source is set, start launches run, which sleeps 40 ms (1000 / 25) per pass and calls screenshot
 * while screenshots are enabled. Some view work is posted to the main-thread handler, and stopGrab
 * ends the loop and removes anything still queued on both handlers.
 */
package com.galrenex.libmirror.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.galrenex.libmirror.core.send.Config;
import com.galrenex.libmirror.util.ColorRGB2YUV;
import com.galrenex.libmirror.util.LogUtil;
import com.galrenex.libmirror.util.QuecLog;
import com.galrenex.libmirror.util.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureThread extends Thread{


    private final String TAG = "Mirror-"+getClass().getName();

    private SurfaceView surfaceView;
    private TextureView textureView;
    private ViewGroup mapView;
    private int width;
    private int height;

    /**
     * Bound to the main looper. PixelCopy reports its result here, and the asynchronous
     * compositing path reads view drawing caches here.
     */
    private Handler handler = null;
    /**
     * Bound to the looper of the thread that constructs this object, not to this capture thread,
     * which never prepares a looper. onDrawingFinish callbacks in the path without isHarmonyOs
     * therefore run on the constructing thread.
     */
    private Handler handlerMyLooper = null;
    /**
     * Volatile because stopGrab writes it from another thread while run polls it; start also uses
     * it to avoid starting the thread twice.
     */
    private volatile boolean isRun = false;
    private Looper mLooper;
    private int mTid;
    private CaptureCallback captureCallback;
    /**
     * Defaults to true, so frames are captured as soon as the thread starts. When false, run keeps
     * looping and sleeping but skips screenshot.
     */
    private boolean mIsScreenShot = true;
    /**
     * Read once in the constructor. It selects the synchronous compositing path for the ViewGroup
     * source in screenshot.
     */
    private boolean isHarmonyOs = false;

    public void setCaptureCallback(CaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    public interface CaptureCallback{
        void captureSuccess(byte[] data);
    }

    public CaptureThread() {

        handler = new Handler(Looper.getMainLooper());
        handlerMyLooper = new Handler(Looper.myLooper());
        isHarmonyOs = SystemUtils.isHarmonyOs();
        Log.d(TAG," isHarmonyOs: " + isHarmonyOs);
    }

    @Override
    public synchronized void start() {
        // With no source set, the thread is not started and isRun stays false, so start can be
        // called again after a setter.
        if (surfaceView == null && textureView == null && mapView == null) {
            Log.i(TAG, "抓图容器为空");
            return;
        }
        // Guards against calling Thread.start twice while running, which would throw
        // IllegalThreadStateException. Synchronized keeps two concurrent callers from both passing
        // this check.
        if (!isRun) {
            isRun = true;
            super.start();
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // The SurfaceView and TextureView sources always capture at Config.WIDTH by Config.HEIGHT;
        // only setMapView takes a caller size. mapView is left set here, but screenshot checks
        // surfaceView first, so this source still wins.
        this.width = Config.WIDTH;
        this.height = Config.HEIGHT;
        textureView = null;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
        this.width = Config.WIDTH;
        this.height = Config.HEIGHT;
        // mapView is not cleared here either. screenshot tests textureView before mapView, so this
        // source takes over, and clearing surfaceView stops it from shadowing this one.
        surfaceView = null;
    }

    public void setMapView(ViewGroup viewGroup, int width, int height) {
        this.mapView = viewGroup;
        this.width = width;
        this.height = height;
        this.surfaceView = null;
        this.textureView = null;
    }


    public void stopGrab() {
        // The loop exits only after its current sleep and screenshot pass finish. Removing queued
        // posts on both handlers keeps already scheduled compositing and delivery work from
        // running after stop.
        isRun = false;
        if (handlerMyLooper != null) {
            handlerMyLooper.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void isScreenShot(boolean isScreenShot) {
        this.mIsScreenShot = isScreenShot;
    }

    @Override
    public void run() {
        while (isRun) {
            try {
                //控制帧数
                SystemClock.sleep(1000 / 25);
                // Sleeping 40 ms before each pass caps the loop at 25 passes per second. Capture
                // time adds to this, so a 10 ms screenshot gives about 20 passes per second.
                if (mIsScreenShot) {
                    screenshot();
                }
            } catch (Exception e) {
                // An exception from one pass is printed, and the loop continues with the next
                // frame.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only isBitmapSuccess reads this; while it is zero or negative, that check always succeeds.
     */
    long bitmapSize;

    public void screenshot() {
        long startType = System.currentTimeMillis();
        if (surfaceView != null) {
            // PixelCopy needs API 24 (N); on older versions this source yields no frames.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // PixelCopy scales the surface content into this width by height bitmap.
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setHasAlpha(false);
                // The result arrives later on the main thread through handler. Conversion to NV21
                // and captureSuccess therefore run there, not on this thread, and the next pass
                // may begin before the result arrives.
                PixelCopy.request(surfaceView, bitmap, copyResult -> {
                    if (copyResult == PixelCopy.SUCCESS) {
                        Log.i(TAG, "*****截图耗时：" + (System.currentTimeMillis() - startType) + "ms");
                        if (captureCallback != null) {
                            captureCallback.captureSuccess(handleRGB2YUV(bitmap));
                        }
                    } else {
                        Log.w(TAG, "截图失败");
                    }
                }, handler);
            }
        } else if (textureView != null) {

            // getBitmap with a size returns the view content scaled to width by height, read on
            // this capture thread.
            final Bitmap bitmap = textureView.getBitmap(width, height);

            byte[] bytes = handleRGB2YUV(bitmap);
            Log.d("callen", bytes.toString());
            if (captureCallback != null) {
                captureCallback.captureSuccess(bytes);
            }
            // Recycled after conversion and delivery, since only the returned bytes are used from
            // here on.
            bitmap.recycle();


        } else if (mapView != null) {
            try {

                QuecLog.d(TAG, "callen---- start screenshot");

                // Follows only the first child at each level. If no TextureView is found,
                // getBitmap throws and the catch below skips this frame.
                TextureView textureView = searchTextureView(mapView);
                // The map is read at the full output size and then composited with the children
                // below.
                Bitmap bitmap = textureView.getBitmap(width, height);

                // Children are copied into an array on this thread. The asynchronous path uses
                // only views[0], while the synchronous path uses all of them.
                int childCount = mapView.getChildCount();
                View[] views = new View[childCount];
                for (int i = 0; i < childCount; i++) {
                    views[i] = mapView.getChildAt(i);
                }
                if (null != bitmap) {

                    // 鸿蒙设备兼容处理
                    if (isHarmonyOs) {
                        byte[] bytes = handleRGB2YUV(getMapAndViewScreenShot(bitmap, mapView, views));
                        if (captureCallback != null) {
                            captureCallback.captureSuccess(bytes);
                        }
                    }else {
                        // 普通安卓设备
                        getMapAndViewScreenShot(bitmap, mapView, new OnDrawingFinishListener() {
                            @Override
                            public void onDrawingFinish(Bitmap bitmap) {
                                if (bitmap != null) {
                                    byte[] bytes = handleRGB2YUV(bitmap);
                                    if (captureCallback != null) {
                                        captureCallback.captureSuccess(bytes);
                                    }
                                }
                            }
                        }, views);

                    }
                } else {
                    LogUtil.getInstance().d(TAG,"----bitmap is null");
                }

                // The timing covers only the synchronous part; in the listener path the frame may
                // still be pending.
                long end = System.currentTimeMillis();
                QuecLog.d("callen-截屏耗时", end - startType +"ms");

            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    // 返回存储目录路径
    protected String getSdcardDir(Context context ) {
        // From API 29 (Q) the app-specific external directory is used, falling back to internal
        // storage when it is null or does not exist. Earlier versions use the shared external
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = context.getExternalFilesDir(null);
            if (file != null && file.exists()) {
                return file.getPath();
            } else {
                return context.getFilesDir().getPath();
            }
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * 保存图片到存储目录下的 aaaa/
     *
     * @param bmp
     */
    public void saveBitmap( Context context,Bitmap bmp) {
        File dirFile = null;
        String dirFilePath = "";
        try {
            // Each call writes a new file named by the current time in milliseconds under the aaaa
            // folder, creating missing parent folders first.
            dirFilePath = getSdcardDir(context)+"/aaaa/";
            dirFile = new File(dirFilePath + System.currentTimeMillis() + ".jpg");
            if (!dirFile.exists()) {
                dirFile.getParentFile().mkdirs();
                dirFile.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(dirFile)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
        } catch (Throwable e) {
            // Any failure is printed, and the method returns before logging the saved path.
            e.printStackTrace();
            Log.d("xxx","saveBitmap: 2return" + e.getMessage());
            return;
        }
        Log.d("xxx","saveBitmap: " + dirFile.getAbsolutePath() );
    }


    /**
     * 是否写入成功
     *
     * @param bitmap
     * @return
     */
    private boolean isBitmapSuccess(final Bitmap bitmap) {

        long startTime = System.currentTimeMillis();
        Log.d("Mirror-callen-写入成功","--isBitmapSuccess");
        boolean isSuccess = true;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The bitmap is compressed to JPEG in memory only to measure its size; nothing is written
        // out.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        try {
            int length = outputStream.size();
            // 2 * bitmapSize / 4 is half of bitmapSize in long arithmetic. With bitmapSize 1000
            // the limit is 500, so a 400-byte JPEG returns false and a 600-byte one returns true.
            if (length < 2 * bitmapSize / 4 && bitmapSize > 0) {
                isSuccess = false;
            }
            outputStream.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            outputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.d("Mirror-callen-写入成功","--" + (System.currentTimeMillis() - startTime) + " ms");
        return isSuccess;
    }


    public View searchNaviInfoView(View rootView) {
        int id = 0;
        try {
            // The id is looked up by name in the app's own package at runtime. getIdentifier
            // returns 0 when no such id exists, and a thrown lookup also leaves id at 0.
            id = rootView.getContext().getResources().getIdentifier("navi_sdk_info_expand_land", "id", rootView.getContext().getPackageName());
        }catch (Throwable e){
            e.printStackTrace();
        }
        QuecLog.d(TAG, "=====id:" +id);
        // Only the first child at each level is inspected, so a match on any other branch is not
        // found. Null is returned when the chain ends on a plain View or an empty group.
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) rootView);
            if (viewGroup.getId() == id) {
                return viewGroup;
            }

            if (viewGroup.getChildCount() > 0) {
                View child = viewGroup.getChildAt(0);
                if (child.getId() == id) {
                    return child;
                }
                return searchNaviInfoView(child);
            }
        }

        return null;
    }

    public TextureView searchTextureView(View view) {
        // Walks down first children only. A ViewGroup with children recurses into child 0, while
        // an empty group or a leaf that is not a TextureView gives null.
        if (view instanceof ViewGroup) {
            if (((ViewGroup) view).getChildCount() > 0) {
                return searchTextureView(((ViewGroup) view).getChildAt(0));
            }
        } else if (view instanceof TextureView) {
            return (TextureView) view;
        }

        return null;
    }


    public Bitmap getMapAndViewScreenShot(Bitmap mapbitmap, View mapView, View... views) {
        // The composite is always the configured width by height. The map bitmap is drawn at
        // mapView's left and top inside its parent.
        Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawBitmap(mapbitmap, mapView.getLeft(), mapView.getTop(), null);
        Bitmap viewBitmap = null;
        Bitmap scaledBitmap = null;
        for (View v : views) {
            try {
                // Tags must be Strings here; any other tag type throws in the cast, and the catch
                // below skips that view. Views tagged MirrorTipView are left out of the frame, and
                // a navi_view group is replaced by its first child.
                if (v.getTag() != null && !TextUtils.isEmpty((String) v.getTag())) {
                    if (v.getTag().equals("MirrorTipView")) {
                        continue;
                    } else if (v.getTag().equals("navi_view")) {
                        v = ((ViewGroup) v).getChildAt(0);

                    }
                }
                // The drawing cache is switched on just long enough to read this view's bitmap,
                // then switched off after drawing.
                v.setDrawingCacheEnabled(true);
                viewBitmap = v.getDrawingCache();
                if (viewBitmap != null) {
                    //传入原图大小 放大处理
                    scaledBitmap = zoomImg(viewBitmap, width, height);
                    canvas.drawBitmap(scaledBitmap, v.getLeft(), v.getTop(), null);

                }
                v.setDrawingCacheEnabled(false);
            }catch (Throwable e){
                e.printStackTrace();
                LogUtil.getInstance().d(TAG, "getMapAndViewScreenShot:" + e.getMessage());
            }
            if (viewBitmap != null) {
                viewBitmap = null;
            }
            if (scaledBitmap != null) {
                scaledBitmap = null;
            }
        }

        return tempBitmap;
    }

    public interface OnDrawingFinishListener {
        void onDrawingFinish(Bitmap bitmap);
    }

    View[] lastViews;

    /**
     * Unlike the overload above, only views[0] is drawn, and the method returns before that
     * drawing happens.
     */
    public void getMapAndViewScreenShot(Bitmap mapbitmap, View mapView, OnDrawingFinishListener onDrawingFinishListener, View... views) {
        Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        // The map is drawn here on the calling thread; the same canvas is then used on the main
        // thread for the overlay.
        canvas.drawBitmap(mapbitmap, mapView.getLeft(), mapView.getTop(), null);

        // With no children, or a null first child, the listener is never called and the frame is
        // dropped.
        if (views.length > 0 && views[0] != null) {

            try {
                // 在主线程读取控件缓存，完成后回到本线程通知
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        views[0].setDrawingCacheEnabled(true);
                        Bitmap tipBitmap = views[0].getDrawingCache();
                        // If the drawing cache is null or recycled, nothing is posted back, so
                        // this frame produces no callback.
                        if (tipBitmap != null && !tipBitmap.isRecycled()) {
                            try {
                                //传入原图大小 放大处理
                                Bitmap scaledBitmap = zoomImg(tipBitmap, width, height);
                                canvas.drawBitmap(scaledBitmap, views[0].getLeft(), views[0].getTop(), null);
                                views[0].setDrawingCacheEnabled(false);
                                // Delivery is posted to handlerMyLooper, so onDrawingFinish runs
                                // on the constructing thread's looper, not on the main thread.
                                handlerMyLooper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onDrawingFinishListener.onDrawingFinish(tempBitmap);
                                    }
                                });
                            }catch (Throwable e){
                                e.printStackTrace();
                                LogUtil.getInstance().d(TAG,"---getMapAndViewScreenShot 2:" + e.getMessage());
                            }
                        }

                    }
                });
            }catch (Throwable e){
                e.printStackTrace();
                LogUtil.getInstance().d(TAG,"---getMapAndViewScreenShot 1:"+e.getMessage());
            }

        }else {
            LogUtil.getInstance().d(TAG,"---getMapAndViewScreenShot 0");
        }

    }

    /**
     * 图片放大缩小
     *
     * @param bm        原图bitmap
     * @param newWidth  图片目标宽度
     * @param newHeight 图片目标高度
     * @return new bitmap
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // Scale factors are target over source on each axis, so the aspect ratio changes when they
        // differ. For example, 400 by 240 to 800 by 480 gives 2.0 and 2.0, while 400 by 400 to 800
        // by 480 gives 2.0 and 1.2.
        float scaleWidth = newWidth * 1.0f / width;
        float scaleHeight =  newHeight * 1.0f / height;
        // Matrix是一个3*3的矩阵，用于分别存储图片X轴和Y轴的缩放比例，还带有平移，偏移等功能
        matrix.postScale(scaleWidth, scaleHeight);

        // Filtering is on, so scaled pixels are smoothed rather than copied nearest-neighbour.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    private byte[] handleRGB2YUV(Bitmap bitmap) {
        // NV21 stores one chroma pair per 2 by 2 block, so odd sizes are cut by one. An 801 by 481
        // bitmap converts as 800 by 480, dropping the last column and row.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 宽高取偶数
        if (width % 2 != 0) {
            width--;

        }

        if (height % 2 != 0) {
            height--;
        }

        try {

            return ColorRGB2YUV.getNV21(width, height, bitmap);
        }catch (Throwable e){
            LogUtil.getInstance().d(TAG,e.toString());
        }
        // A failed conversion yields a one-byte array instead of null, so callers still pass a
        // non-null array on to captureSuccess.
        return new byte[1];
    }

}
