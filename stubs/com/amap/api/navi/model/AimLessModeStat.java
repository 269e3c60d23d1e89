package com.amap.api.navi.model;

/** Stand-in for AMap navigation's AimLessModeStat: the engine here never reports one. */
public class AimLessModeStat {
}
