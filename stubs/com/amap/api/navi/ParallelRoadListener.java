package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

/** Stand-in for AMap navigation's parallel-road listener. */
public interface ParallelRoadListener {
    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
