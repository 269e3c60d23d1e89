/*
 * Holds one navigation update as plain fields with getters and setters; toJson turns it into a
 * JSON string with Gson, using the field names as keys.
 */
package com.galrenex.libmirror.core.send;

import com.google.gson.Gson;

public class NavigationData {

    /* 导航类型 */
    public static final int NAVI_TYPE_BIKE = 0;
    public static final int NAVI_TYPE_MOTOR = 1;

    /**
     * Defaults to NAVI_TYPE_BIKE, so a new instance reports bike navigation until set.
     */
    private int naviType = NAVI_TYPE_BIKE;

    private String tipText;
    private String tipIcon;
    private String curStepRetainDistance; //当前道路到路口距离
    private String nextRoadName; // 下一条道路名称
    private String pathRetainTime; // 剩余时间
    private String pathRetainDistance; //剩余距离
    private String iconType; // icon id

    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getTipIcon() {
        return tipIcon;
    }

    public void setTipIcon(String tipIcon) {
        this.tipIcon = tipIcon;
    }

    public String toJson() {
        // Gson's default settings skip static fields such as the NAVI_TYPE constants and omit null
        // fields, so unset strings are absent from the output rather than written as null.
        // naviType, an int, is always written.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(String curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public String getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(String pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public String getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(String pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }
}
