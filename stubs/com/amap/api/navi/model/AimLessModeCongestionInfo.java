package com.amap.api.navi.model;

/** Stand-in for AMap navigation's AimLessModeCongestionInfo: the engine here never reports one. */
public class AimLessModeCongestionInfo {
}
