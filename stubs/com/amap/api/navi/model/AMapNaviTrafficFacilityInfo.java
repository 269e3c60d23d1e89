package com.amap.api.navi.model;

/** Stand-in for AMap navigation's AMapNaviTrafficFacilityInfo: the engine here never reports one. */
public class AMapNaviTrafficFacilityInfo {
}
