/*
 * Gives callers one fixed entry point to the mirroring features. Every IMirrorManager method here
 * forwards straight to MirrorManager.getInstance() and returns whatever it returns, so this class
 * keeps no state apart from its own singleton. Both init overloads return the underlying manager's
 * result rather than this facade, so calls chained on that result go to MirrorManager directly.
 */
package com.galrenex.libmirror;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;

import com.galrenex.libmirror.core.manager.IMirrorManager;
import com.galrenex.libmirror.core.manager.MirrorManager;
import com.galrenex.libmirror.core.send.NavigationData;

public class MirrorSdkManager implements IMirrorManager {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking;
     * the private constructor below keeps this the only instance.
     */
    private static MirrorSdkManager manager = new MirrorSdkManager();

    private MirrorSdkManager() {
    }

    public static MirrorSdkManager getInstance() {
        return manager;
    }

    @Override
    public void sendNavigationData(NavigationData navigationData) {
        MirrorManager.getInstance().sendNavigationData(navigationData);
    }

    @Override
    public IMirrorManager init(Context context, int port) {
        return MirrorManager.getInstance().init(context, port);
    }

    @Override
    public IMirrorManager init(Context context, int port, String deviceKey) {
        return MirrorManager.getInstance().init(context, port, deviceKey);
    }

    @Override
    public void start(SurfaceView surfaceView, Callback callback) {
        MirrorManager.getInstance().start(surfaceView, callback);
    }

    @Override
    public void start(TextureView textureView, Callback callback) {
        MirrorManager.getInstance().start(textureView, callback);
    }

    @Override
    public void start(ViewGroup viewGroup, int width, int height, Callback callback) {
        MirrorManager.getInstance().start(viewGroup, width, height, callback);
    }

    @Override
    public void setMapIsChange(boolean isChange) {
        MirrorManager.getInstance().setMapIsChange(isChange);
    }

    @Override
    public void setForceCapture(boolean isForceCapture) {
        MirrorManager.getInstance().setForceCapture(isForceCapture);
    }

    @Override
    public void isScreenShot(boolean isScreenShot) {
        MirrorManager.getInstance().isScreenShot(isScreenShot);
    }

    @Override
    public void reStart() {
        // This is the only method that makes two calls: realStop is always issued before reStart,
        // on the same MirrorManager instance, rather than going through stop(boolean).
        MirrorManager.getInstance().realStop();
        MirrorManager.getInstance().reStart();
    }

    @Override
    public void stop(boolean isEnd) {
        MirrorManager.getInstance().stop(isEnd);
    }

    @Override
    public boolean isInit() {
        return MirrorManager.getInstance().isInit();
    }
}
