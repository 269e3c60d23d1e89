package com.amap.api.navi.model;

/** Stand-in for AMap navigation's guidance: the current step and what remains of the path. */
public class NaviInfo {
    private final int naviType;
    private final int iconType;
    private final int curStepRetainDistance;
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final int currentSpeed;

    public NaviInfo(int naviType, int iconType, int curStepRetainDistance, int pathRetainDistance,
                    int pathRetainTime, int currentSpeed) {
        this.naviType = naviType;
        this.iconType = iconType;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.currentSpeed = currentSpeed;
    }

    public int getNaviType() {
        return naviType;
    }

    public int getIconType() {
        return iconType;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    /**
     * Always empty in this stub; AMap gives the name of the road being driven.
     */
    public String getCurrentRoadName() {
        return "";
    }

    public String getNextRoadName() {
        return "";
    }

    /**
     * Always 0 here; AMap counts the traffic lights left on the route.
     */
    public int getRouteRemainLightCount() {
        return 0;
    }
}
