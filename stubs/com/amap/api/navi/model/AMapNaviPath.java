package com.amap.api.navi.model;

import java.util.List;

/** Stand-in for AMap navigation: a calculated path, its steps, length in m and time in s. */
public class AMapNaviPath {
    private final long pathid;
    private final String labels;
    private final List<AMapNaviStep> steps;
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(long pathid, String labels, List<AMapNaviStep> steps) {
        this.pathid = pathid;
        this.labels = labels;
        this.steps = steps;
        int length = 0, time = 0;
        for (AMapNaviStep step : steps) {
            length += step.getLength();
            time += step.getTime();
        }
        allLength = length;
        allTime = time;
    }

    public long getPathid() {
        return pathid;
    }

    public String getLabels() {
        return labels;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    /**
     * Always 0 in this stub, while AMap's path reports the toll of the route.
     */
    public int getTollCost() {
        return 0;
    }
}
