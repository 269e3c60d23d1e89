package com.amap.api.navi.model;

/** Stand-in for AMap navigation's answer to a route calculation: 0 and the route ids, or an error. */
public class AMapCalcRouteResult {
    private final int errorCode;
    private final String errorDescription;
    private final int[] routeid;

    public AMapCalcRouteResult(int errorCode, String errorDescription, int[] routeid) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.routeid = routeid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetail() {
        return errorDescription;
    }

    public int[] getRouteid() {
        return routeid;
    }
}
