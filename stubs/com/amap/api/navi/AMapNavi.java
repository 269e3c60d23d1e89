/*
 * Routes, guidance and arrival are all produced inside this class from the given points and the
 * place list, with no device position, traffic, speech or parallel-road events. calculate fills
 * paths and selects the first, startNavi walks the selected path on the main looper, and destroy
 * drops pending walk steps.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import amapdata.Places;

/**
 * Stand-in for AMap's navigation engine, whose native core and servers can't be had here. Routes
 * are computed from their points alone: straight legs from the start through the way points to the
 * end, one step a leg; asking for several routes adds two detours through points beside the
 * midpoint. Length is along the earth's surface, time at a speed for the way of travel. A
 * route end given only by a name is placed among the places that the search stand-in knows
 * (amapdata/places.csv); one it can't place fails the calculation. startNavi walks the
 * selected path once a second, at the emulator speed for type 2 and the speed of travel otherwise,
 * reporting the position and guidance, then the arrival (or the end of the emulation).
 */
public class AMapNavi {
    public static final int EMULATOR = 2;
    /** Error codes of a failed calculation: start, end or way point can't be placed. */
    public static final int ERROR_START_POINT = 10, ERROR_END_POINT = 11, ERROR_WAY_POINT = 12;

    private static final double WALK_SPEED = 1.2, RIDE_SPEED = 4.2, ELE_BIKE_SPEED = 5.5, DRIVE_SPEED = 11,
            MOTORCYCLE_SPEED = 10;
    private static final double STEP_SPACING = 50;
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new CopyOnWriteArrayList<>();
    private final NaviSetting naviSetting = new NaviSetting();
    private final HashMap<Integer, AMapNaviPath> paths = new LinkedHashMap<>();
    private AMapNaviPath selected;
    private double travelSpeed;
    private AMapCarInfo carInfo;
    private int emulatorSpeed = 60;
    private Runnable walk;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException(AMapException.ERROR_NULL_PARAMETER);
        }
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        // These listeners are kept but never called here, whereas AMap tells them when the vehicle
        // switches between main and side road.
        parallelRoadListeners.add(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        parallelRoadListeners.remove(listener);
    }

    public NaviSetting getNaviSetting() {
        return naviSetting;
    }

    /** There is no speech here. */
    public void setUseInnerVoice(boolean isUseInnerVoice, boolean isCallBackText) {
    }

    /**
     * Empty here, as is stopSpeak; AMap's engine starts and stops reading guidance aloud with
     * them.
     */
    public void startSpeak() {
    }

    public void stopSpeak() {
    }

    public void setEmulatorNaviSpeed(int speedKmh) {
        emulatorSpeed = speedKmh;
    }

    /** The position never weakens here. */
    public void setGpsWeakDetecedInterval(int interval) {
    }

    /**
     * Only the car type is read here, to choose the speed in calculateDriveRoute; AMap also
     * applies the plate and vehicle details to route restrictions.
     */
    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /** The walk never leaves its path, so there is nothing to recalculate. */
    public boolean reCalculateRoute(int strategy) {
        return false;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(WALK_SPEED, toLatLng(from), toLatLng(to), new ArrayList<>(), false);
    }

    public boolean calculateWalkRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        return calculate(WALK_SPEED, place(from), place(to), new ArrayList<>(), strategy == TravelStrategy.MULTIPLE);
    }

    public boolean calculateRideRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        return calculate(RIDE_SPEED, place(from), place(to), new ArrayList<>(), strategy == TravelStrategy.MULTIPLE);
    }

    public boolean calculateEleBikeRoute(NaviPoi from, NaviPoi to, TravelStrategy strategy) {
        return calculate(ELE_BIKE_SPEED, place(from), place(to), new ArrayList<>(), strategy == TravelStrategy.MULTIPLE);
    }

    /** Strategies from 10 on ask for several routes. */
    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        List<LatLng> ways = new ArrayList<>();
        if (wayPoints != null) {
            for (NaviPoi wayPoint : wayPoints) {
                ways.add(place(wayPoint));
            }
        }
        boolean motorcycle = carInfo != null && "11".equals(carInfo.getCarType());
        return calculate(motorcycle ? MOTORCYCLE_SPEED : DRIVE_SPEED, place(from), place(to), ways, strategy >= 10);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public AMapNaviPath getNaviPath() {
        return selected;
    }

    public boolean selectRouteId(int routeId) {
        if (!paths.containsKey(routeId)) {
            return false;
        }
        selected = paths.get(routeId);
        return true;
    }

    /** The traffic here is clear along the whole path. */
    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        List<AMapTrafficStatus> statuses = new ArrayList<>();
        if (selected != null) {
            statuses.add(new AMapTrafficStatus(selected.getAllLength(), 1));
        }
        return statuses;
    }

    /**
     * For the GPS type too, the position is walked along the path at the travel speed, rather than
     * taken from device fixes as AMap does.
     */
    public boolean startNavi(int naviType) {
        if (selected == null) {
            return false;
        }
        handler.removeCallbacks(walk);
        AMapNaviPath path = selected;
        double speed = naviType == EMULATOR ? emulatorSpeed / 3.6 : travelSpeed;
        for (AMapNaviListener listener : listeners) {
            listener.onStartNavi(naviType);
        }
        walk = new Runnable() {
            double walked;

            @Override
            public void run() {
                walked = Math.min(walked + speed, path.getAllLength());
                report(path, walked, naviType, speed);
                if (walked < path.getAllLength()) {
                    handler.postDelayed(this, 1000);
                    return;
                }
                for (AMapNaviListener listener : listeners) {
                    if (naviType == EMULATOR) {
                        listener.onEndEmulatorNavi();
                    } else {
                        listener.onArriveDestination();
                    }
                }
            }
        };
        handler.postDelayed(walk, 1000);
        return true;
    }

    private void report(AMapNaviPath path, double walked, int naviType, double speed) {
        double stepStart = 0;
        for (AMapNaviStep step : path.getSteps()) {
            if (walked <= stepStart + step.getLength() || step == path.getSteps().get(path.getSteps().size() - 1)) {
                NaviLatLng position = along(step.getCoords(), walked - stepStart);
                int pathRemain = (int) Math.round(path.getAllLength() - walked);
                NaviInfo info = new NaviInfo(naviType, step.getIconType(),
                        (int) Math.round(Math.max(0, stepStart + step.getLength() - walked)), pathRemain,
                        (int) Math.round(pathRemain / speed), (int) Math.round(speed * 3.6));
                for (AMapNaviListener listener : listeners) {
                    listener.onLocationChange(new AMapNaviLocation(position, System.currentTimeMillis()));
                    listener.onNaviInfoUpdate(info);
                }
                return;
            }
            stepStart += step.getLength();
        }
    }

    private boolean calculate(double speed, LatLng from, LatLng to, List<LatLng> ways, boolean multiple) {
        int error = from == null ? ERROR_START_POINT : to == null ? ERROR_END_POINT : ways.contains(null) ? ERROR_WAY_POINT : 0;
        if (error != 0) {
            handler.post(() -> {
                AMapCalcRouteResult result = new AMapCalcRouteResult(error, "route end can't be placed", new int[0]);
                for (AMapNaviListener listener : listeners) {
                    listener.onCalculateRouteFailure(error);
                    listener.onCalculateRouteFailure(result);
                }
            });
            return false;
        }
        travelSpeed = speed;
        paths.clear();
        List<List<LatLng>> routes = new ArrayList<>();
        List<LatLng> direct = new ArrayList<>();
        direct.add(from);
        direct.addAll(ways);
        direct.add(to);
        routes.add(direct);
        if (multiple && ways.isEmpty()) {
            // detours through points beside the midpoint, a fifth of the distance away on each side
            double dLat = to.latitude - from.latitude, dLng = to.longitude - from.longitude;
            for (int side = -1; side <= 1; side += 2) {
                LatLng beside = new LatLng((from.latitude + to.latitude) / 2 - side * dLng / 5,
                        (from.longitude + to.longitude) / 2 + side * dLat / 5);
                List<LatLng> detour = new ArrayList<>();
                detour.add(from);
                detour.add(beside);
                detour.add(to);
                routes.add(detour);
            }
        }
        int[] ids = new int[routes.size()];
        for (int i = 0; i < routes.size(); i++) {
            ids[i] = i + 1;
            paths.put(ids[i], new AMapNaviPath(ids[i], i == 0 ? "推荐" : "方案" + (i + 1), steps(routes.get(i), speed)));
        }
        selected = paths.get(ids[0]);
        handler.post(() -> {
            AMapCalcRouteResult result = new AMapCalcRouteResult(0, "success", ids);
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteSuccess(result);
            }
        });
        return true;
    }

    /** One step a leg, its points no more than STEP_SPACING apart; its icon is the turn at its end. */
    private static List<AMapNaviStep> steps(List<LatLng> points, double speed) {
        List<AMapNaviStep> steps = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i), b = points.get(i + 1);
            double length = distance(a, b);
            int parts = Math.max(1, (int) Math.ceil(length / STEP_SPACING));
            List<NaviLatLng> coords = new ArrayList<>();
            for (int p = 0; p <= parts; p++) {
                coords.add(new NaviLatLng(a.latitude + (b.latitude - a.latitude) * p / parts,
                        a.longitude + (b.longitude - a.longitude) * p / parts));
            }
            int icon = 15; // arrive
            if (i + 2 < points.size()) {
                double turn = (bearing(b, points.get(i + 2)) - bearing(a, b) + 540) % 360 - 180;
                icon = turn < -30 ? 2 : turn > 30 ? 3 : 9; // left, right, straight on
            }
            steps.add(new AMapNaviStep(coords, (int) Math.round(length), (int) Math.round(length / speed), icon));
        }
        return steps;
    }

    private static NaviLatLng along(List<NaviLatLng> coords, double meters) {
        for (int i = 0; i + 1 < coords.size(); i++) {
            NaviLatLng a = coords.get(i), b = coords.get(i + 1);
            double piece = distance(toLatLng(a), toLatLng(b));
            if (meters <= piece) {
                double f = piece == 0 ? 0 : meters / piece;
                return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
            }
            meters -= piece;
        }
        return coords.get(coords.size() - 1);
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    private static double distance(LatLng a, LatLng b) {
        return Places.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /** A route end's coordinate, or the place its name stands for; null when it can't be placed. */
    private static LatLng place(NaviPoi poi) {
        if (poi.getCoordinate() != null) {
            return poi.getCoordinate();
        }
        Places.Place place = Places.locate(poi.getName(), null);
        return place == null ? null : new LatLng(place.latitude, place.longitude);
    }

    private static double bearing(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        return Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
    }
}
