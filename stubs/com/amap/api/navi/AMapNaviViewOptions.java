package com.amap.api.navi;

import android.graphics.Bitmap;

/**
 * Stand-in for AMap navigation's view options. They style the engine's own guidance panels, which
 * the view here does not draw, so they are taken as they come.
 */
public class AMapNaviViewOptions {
    public void setStartPointBitmap(Bitmap bitmap) {
    }

    public void setEndPointBitmap(Bitmap bitmap) {
    }

    public void setTrafficBarEnabled(boolean enabled) {
    }

    public void setAfterRouteAutoGray(boolean enabled) {
    }

    public void setLaneInfoShow(boolean show) {
    }

    public void setTilt(int tilt) {
    }

    public void setAutoDisplayOverview(boolean enabled) {
    }

    public void setModeCrossDisplayShow(boolean show) {
    }

    public void setRealCrossDisplayShow(boolean show) {
    }
}
