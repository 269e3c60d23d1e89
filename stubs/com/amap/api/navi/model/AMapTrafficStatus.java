package com.amap.api.navi.model;

/** Stand-in for AMap navigation: a stretch of the path and its traffic (1 is clear). */
public class AMapTrafficStatus {
    private final int length;
    private final int status;

    public AMapTrafficStatus(int length, int status) {
        this.length = length;
        this.status = status;
    }

    public int getLength() {
        return length;
    }

    public int getStatus() {
        return status;
    }
}
