package com.amap.api.navi.model;

/** Stand-in for AMap navigation's AMapNaviCameraInfo: the engine here never reports one. */
public class AMapNaviCameraInfo {
}
