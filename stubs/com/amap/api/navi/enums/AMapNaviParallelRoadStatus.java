package com.amap.api.navi.enums;

/** Stand-in for AMap navigation's parallel-road state: the engine here never reports one. */
public class AMapNaviParallelRoadStatus {
}
