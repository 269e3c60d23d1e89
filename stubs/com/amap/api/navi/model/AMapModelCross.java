package com.amap.api.navi.model;

/** Stand-in for AMap navigation's AMapModelCross: the engine here never reports one. */
public class AMapModelCross {
}
