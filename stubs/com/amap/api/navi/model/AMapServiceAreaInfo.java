package com.amap.api.navi.model;

/** Stand-in for AMap navigation's AMapServiceAreaInfo: the engine here never reports one. */
public class AMapServiceAreaInfo {
}
