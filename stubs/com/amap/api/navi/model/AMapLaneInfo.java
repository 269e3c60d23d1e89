package com.amap.api.navi.model;

/** Stand-in for AMap navigation's AMapLaneInfo: the engine here never reports one. */
public class AMapLaneInfo {
}
