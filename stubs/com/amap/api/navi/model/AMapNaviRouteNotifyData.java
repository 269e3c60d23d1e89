package com.amap.api.navi.model;

/** Stand-in for AMap navigation's route notice: the engine here never reports one. */
public class AMapNaviRouteNotifyData {
    private int notifyType;

    public int getNotifyType() {
        return notifyType;
    }
}
