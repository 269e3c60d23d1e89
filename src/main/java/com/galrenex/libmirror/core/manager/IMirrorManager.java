/*
 * Contract for the screen-mirroring manager: callers init it with a context and port, optionally a
 * device key, start it with one map view and a Callback, and later stop it. Start success,
 * failures, interruptions, heartbeats and log lines come back through the Callback.
 */
package com.galrenex.libmirror.core.manager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;

import com.galrenex.libmirror.core.send.NavigationData;

public interface IMirrorManager {

    /**
     * 投屏数据的回调
     */
    interface Callback {
        /**
         * 投屏请求成功
         */
        void onStartSuccess(boolean isReStart);

        /**
         * 投屏请求失败
         */
        void onStartFailure(int errorCode, String errorDesc);

        /**
         * 投屏中断
         */
        void onMirrorInterrupt();

        /**
         * 投屏心跳
         */
        void onMirrorHeartTime(int mirrorHeartTime);

        /**
         * 投屏日志
         */
        void printLog(String printType, String printMsg);
    }

    /**
     * 是否手动截屏获取图像
     */
    void isScreenShot(boolean isScreenShot);

    /**
     * 传入投屏需要的地图的SurfaceView
     */
    void start(SurfaceView surfaceView, Callback startResultListener);

    /**
     * 传入投屏需要的地图的TextureView
     */
    void start(TextureView textureView, Callback startResultListener);

    /**
     * 传入投屏需要的地图的ViewGroup
     */
    void start(ViewGroup mapView, int mapWidth,int mapHeight, Callback startResultListener);

    /**
     * 重新发起投屏
     */
    void reStart();
    /**
     * In MirrorManager, true also finishes the context after the teardown when that context is an
     * Activity.
     */
    void stop(boolean finish);

    /**
     * 获取初始化状态
     */
    boolean isInit();

    IMirrorManager init(Context context, int port);

    /**
     * Like init(Context, int), and also records deviceKey; both return the same manager for
     * chaining.
     */
    IMirrorManager init(Context context, int port, String deviceKey);

    /**
     * 设置立即捕获view
     */
    void setForceCapture(boolean isForceCapture);

    /**
     * 设置地图是否有数据改变 true: 有数据改变  false:没有
     */
    void setMapIsChange(boolean isChange);

    public void sendNavigationData(NavigationData navigationData);

}
