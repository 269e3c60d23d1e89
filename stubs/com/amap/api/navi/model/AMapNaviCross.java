package com.amap.api.navi.model;

/** Stand-in for AMap navigation's AMapNaviCross: the engine here never reports one. */
public class AMapNaviCross {
}
