/*
 * Exposes route planning to React Native. Each search method reads a start and an end from a JS
 * map, turns them into AMap navigation points and starts an asynchronous walk, drive, ride or
 * electric-bike calculation on the shared AMapNavi engine. The calling promise is kept in
 * searchPromise and settled later from the listener callbacks. There, onCalculateRouteSuccess
 * turns every calculated path and its steps into a JS array and resolves it through groupResult.
 * getPlanNode is the step all three searches share: it prefers coordinates and otherwise builds
 * city-plus-name nodes. Only one promise is held, so a new search started before the previous
 * callback arrives replaces the promise that callback will settle.
 */
package com.galrenex.map.module;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.galrenex.map.module.navi.bean.PlanNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the bridge module and the AMapNaviListener. Registering this object on AMapNavi is
 * what carries calculation results back to the stored promise.
 */
public class RoutePlanSearchModule extends ReactContextBaseJavaModule implements AMapNaviListener {
    /**
     * Tag for every Log.d call in this module.
     */
    private String TAG = "RoutePlanSearchModule";

    /**
     * Cached module built by getInstance on its first call. Later calls return it and ignore their
     * context argument.
     */
    private static RoutePlanSearchModule instance = null;
    private  ReactApplicationContext reactContext;
    /**
     * Promise of the latest search, null until the first one. Each search method sets it before a
     * calculation starts. getPlanNode settles it on bad city input, and the calculation callbacks
     * settle it otherwise.
     */
    private Promise searchPromise;

    public RoutePlanSearchModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Creates the module on first use under the class lock. It checks again inside the lock, so a
     * thread that waited on the lock does not build a second module.
     */
    public static RoutePlanSearchModule getInstance(ReactApplicationContext reactContext) {
        if (instance == null) {
            synchronized (RoutePlanSearchModule.class) {
                if (instance == null) {
                    instance = new RoutePlanSearchModule(reactContext);
                }
            }
        }
        return instance;
    }

    /**
     * Shared navigation engine, null until initNavi succeeds. Each search method calls initNavi
     * lazily and rejects when the engine is still null.
     */
    private AMapNavi aMapNavi;

    /**
     * Fetches the AMapNavi instance for the application context. Any exception is only printed and
     * leaves aMapNavi as it was, which callers then see as null.
     */
    public void initNavi(){
        try{
            aMapNavi = AMapNavi.getInstance(reactContext.getApplicationContext());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Resolves the stored promise with {routes, code: 0}. searchPromise must already be set, so
     * this only makes sense after a search method has stored one.
     */
    public void groupResult(WritableArray routes) {
        WritableMap result = Arguments.createMap();
        result.putArray("routes", routes);
        result.putInt("code", 0);
        searchPromise.resolve(result);
    }

    /**************************************************** 步行路线规划Start **********************************************/
    /**
     * 步行路线规划
     *
     * @param params  startCity       String  规划路线 起点城市
     *                startAddress    String  规划路线 起点地址或关键字
     *                endCity         String  规划路线 终点城市
     *                endAddress      String  规划路线 终点地址或关键字
     *  备注：city或（StartCity+endCity）不能为空；Address（startAddress或endAddress）不能为空
     *  返回参数：Map
     */
    @ReactMethod
    public void walkingRouteSearch(final ReadableMap params, final Promise promise){

        // Initialises the engine lazily. If that fails, the caller's own promise is rejected,
        // because searchPromise has not been replaced yet.
        if (aMapNavi == null) {
            initNavi();
            if (aMapNavi == null) {
                if (promise != null) {
                    promise.reject("-1", "");
                }
                return;
            }
        }
        // Removing before adding leaves this module registered at most once, however many searches
        // run.
        aMapNavi.removeAMapNaviListener(this);
        aMapNavi.addAMapNaviListener(this);
        // Stored before getPlanNode, which may reject it when the city parameters are missing.
        searchPromise = promise;
        Map<String, PlanNode> nodeMap = getPlanNode(params);
        PlanNode startNode = nodeMap.get("startNode");
        PlanNode endNode = nodeMap.get("endNode");
        if (aMapNavi != null) {
            // Clears vehicle info that a motorcycle drive search may have left on the shared
            // engine.
            aMapNavi.setCarInfo(null);
            // Coordinates take precedence over names, as for the other ways of travel.
            if (startNode.getLocation() != null && endNode.getLocation() != null) {
                NaviLatLng startNavi = new NaviLatLng(startNode.getLocation().latitude, startNode.getLocation().longitude);
                NaviLatLng endNavi = new NaviLatLng(endNode.getLocation().latitude, endNode.getLocation().longitude);
                // Coordinate walk request; no travel strategy is passed.
                aMapNavi.calculateWalkRoute(startNavi, endNavi);
            } else if (!TextUtils.isEmpty(startNode.getName()) && !TextUtils.isEmpty(endNode.getName())) {
                // Name-only points carry a null coordinate, and TravelStrategy.SINGLE asks for one
                // route.
                aMapNavi.calculateWalkRoute(new NaviPoi(startNode.getName(), null, ""), new NaviPoi(endNode.getName(), null, ""), TravelStrategy.SINGLE);
            } else {
                // Reached when the two locations are not both set and the two names are not both
                // non-empty.
                searchPromise.reject("-1", "");
            }
        }
    }
    /**************************************************** 步行路线规划End **********************************************/


    /**************************************************** 驾车路线规划Start **********************************************/
    /**
     * 驾车路线规划
     *
     * @param params  startCity       String  规划路线 起点城市
     *                endAddress      String  规划路线 终点地址或关键字
     *                drivingPolicyType   int     路线策略 0（默认）、1、2、3，其他值按0处理
     *                wayPoints           途经点
     *                ridingType          int     2：设置摩托车信息
     *                carNumber           String  车牌
     *  备注：city或（StartCity+endCity）不能为空；address（startAddress或endAddress）或startNode/endNode不能为空；
     *  返回参数：Map
     */
    @ReactMethod
    public void drivingRouteSearch(final ReadableMap params, final Promise promise) {

        // Same lazy initialisation and direct rejection as in walkingRouteSearch.
        if (aMapNavi == null) {
            initNavi();
            Log.d(TAG, "-drivingRouteSearch (aMapNavi ==null");
            if (aMapNavi == null) {
                if (promise != null) {
                    promise.reject("-1", "");
                }
                return;
            }
        }
        aMapNavi.removeAMapNaviListener(this);
        aMapNavi.addAMapNaviListener(this);
        Log.d(TAG, "-drivingRouteSearch  1");
        // Defaults when a key is absent: policy 0, no way points, vehicle type 0, empty plate.
        int drivingPolicyType = 0;
        // trafficPolicyType is read but not used
        if (params.hasKey("trafficPolicyType"))
            params.getInt("trafficPolicyType");
        if (params.hasKey("drivingPolicyType"))
            drivingPolicyType = params.getInt("drivingPolicyType");
        ReadableArray wayPoints = null;
        if (params.hasKey("wayPoints")) {
            wayPoints = params.getArray("wayPoints");
        }
        // Read from the ridingType key. Only the value 2 changes the request, by adding a
        // motorcycle profile.
        int vehicleType = 0;
        if (params.hasKey("ridingType"))
            vehicleType = params.getInt("ridingType");
        // Used only for the motorcycle profile, and only when non-empty.
        String carNumber = "";
        if (params.hasKey("carNumber"))
            carNumber = params.getString("carNumber");

        searchPromise = promise;
        Map<String, PlanNode> nodeMap = getPlanNode(params);
        PlanNode startNode = nodeMap.get("startNode");
        PlanNode endNode = nodeMap.get("endNode");
        List<NaviPoi> poiList = new ArrayList<NaviPoi>();
        // Each entry becomes a coordinate-only NaviPoi, kept in the given order. The list is
        // passed as via points to both the coordinate request and the name request.
        if (wayPoints != null) {
            for (int i = 0; i < wayPoints.size(); i++) {
                ReadableMap latlngMap = wayPoints.getMap(i);
                LatLng pointNode = new LatLng(latlngMap.getDouble("latitude"), latlngMap.getDouble("longitude"));
                NaviPoi poi = new NaviPoi("", pointNode, "");
                poiList.add(poi);
            }
        }

        // map the JS policy type to the AMap driving strategy
        int mode = 0;
        // Values 0 to 3 map to AMap strategy codes. Any other value matches no case and mode stays
        // 0. For example, drivingPolicyType 7 plans like 0, while 1 sends 4.
        switch(drivingPolicyType){
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 4;
                break;
            case 2:
                mode = 2;
                break;
            case 3:
                mode = 1;
                break;
        }
        if (aMapNavi != null && endNode != null && startNode != null) {
            // Resets the vehicle first, so a profile from an earlier search never leaks into this
            // one.
            aMapNavi.setCarInfo(null);
            //设置车辆信息及车牌
            if(vehicleType == 2){
                // For ridingType 2 a motorcycle profile is attached before the calculation starts,
                // so it applies to this route.
                AMapCarInfo carInfo = new AMapCarInfo();
                carInfo.setCarType("11");
                carInfo.setMotorcycleCC(100);
                if(!TextUtils.isEmpty(carNumber))
                    carInfo.setCarNumber(carNumber);
                aMapNavi.setCarInfo(carInfo);
            }

            // Coordinates take precedence over names. Names are used only when either location is
            // missing and both names are non-empty. If neither holds, the search is rejected.
            if (startNode.getLocation() != null && endNode.getLocation() != null) {
                NaviPoi start = new NaviPoi("", new LatLng(startNode.getLocation().latitude, startNode.getLocation().longitude), "");
                NaviPoi end = new NaviPoi("", new LatLng(endNode.getLocation().latitude, endNode.getLocation().longitude), "");
                Log.d(TAG, "drivingRouteSearch====startNode 1=");
                // Coordinate request carrying the way points and the mapped strategy.
                aMapNavi.calculateDriveRoute(start, end, poiList, mode);
            } else if (!TextUtils.isEmpty(startNode.getName()) && !TextUtils.isEmpty(endNode.getName())) {
                Log.d(TAG, "drivingRouteSearch====startNode:" + startNode.getName());
                Log.d(TAG, "drivingRouteSearch====endNode:" + endNode.getName());
                NaviPoi start = new NaviPoi(startNode.getName(), null, "");
                NaviPoi end = new NaviPoi(endNode.getName(), null, "");
                // Name request carrying the same way points and strategy as the coordinate branch.
                aMapNavi.calculateDriveRoute(start, end, poiList, mode);
            } else {
                searchPromise.reject("-1", "");
            }
        }
    }
    /**************************************************** 驾车路线规划End **********************************************/


    /**************************************************** 公交路线规划Start **********************************************/
    /**
     * 公交路线规划（未实现）
     */
    @ReactMethod
    public void transitRoutePlan(final ReadableMap params, final Promise promise){
        // 不支持公交出行路线规划
    }
    /**************************************************** 公交路线规划End **********************************************/

    /**************************************************** 骑行路线规划Start **********************************************/
    /**
     * 骑行路线规划
     *
     * @param params  startCity       String  规划路线 起点城市
     *                startAddress    String  规划路线 起点地址或关键字
     *                endCity         String  规划路线 终点城市
     *                endAddress      String  规划路线 终点地址或关键字
     *                "ridingType": "0/1",    0：骑行（默认），1：电动车骑行
     *  备注：city或（StartCity+endCity）不能为空；address（startAddress或endAddress）或startNode/endNode不能为空；
     *  返回参数：Map
     */
    @ReactMethod
    public void bikingRouteSearch(final ReadableMap params, final Promise promise){
        // Same lazy initialisation and direct rejection as the other searches.
        if (aMapNavi == null) {
            initNavi();
            if (aMapNavi == null) {
                if (promise != null) {
                    promise.reject("-1", "");
                }
                return;
            }
        }
        aMapNavi.removeAMapNaviListener(this);
        aMapNavi.addAMapNaviListener(this);
        // 0 (the default) plans a ride route and 1 an electric-bike route. Other values are
        // handled differently by the two branches below.
        int ridingType = 0;
        if (params.hasKey("ridingType"))
            ridingType = params.getInt("ridingType");
        // Stored before getPlanNode for the same reason as in the other searches.
        searchPromise = promise;
        Map<String, PlanNode> nodeMap = getPlanNode(params);
        PlanNode startNode = nodeMap.get("startNode");
        PlanNode endNode = nodeMap.get("endNode");
        if (aMapNavi != null && endNode != null && startNode != null) {
            // Clears any motorcycle profile left by a drive search before planning a bike route.
            aMapNavi.setCarInfo(null);
            if (startNode.getLocation() != null && endNode.getLocation() != null) {
                LatLng startLatLng = new LatLng(startNode.getLocation().latitude, startNode.getLocation().longitude);
                LatLng endLatLng = new LatLng(endNode.getLocation().latitude, endNode.getLocation().longitude);
                Log.d(TAG, "bikingRouteSearch====startNode 1=");
                // With coordinates, ridingType 0 plans a ride route and 1 plans an electric-bike
                // route. Any other value starts no calculation and is rejected.
                if(ridingType == 0){
                    NaviPoi startPoi = new NaviPoi("", startLatLng, "");
                    NaviPoi endPoi = new NaviPoi("", endLatLng, "");
                    // MULTIPLE asks the engine for more than one route; each one is returned as an
                    // entry of routes.
                    aMapNavi.calculateRideRoute(startPoi, endPoi, TravelStrategy.MULTIPLE);
                }
                else if(ridingType == 1){
                    NaviPoi startPoi = new NaviPoi("", startLatLng, "");
                    NaviPoi endPoi = new NaviPoi("", endLatLng, "");
                    aMapNavi.calculateEleBikeRoute(startPoi, endPoi, TravelStrategy.MULTIPLE);
                } else {
                    searchPromise.reject("-1", "");
                }
            } else if (!TextUtils.isEmpty(startNode.getName()) && !TextUtils.isEmpty(endNode.getName())) {
                // By name, only 0 selects a ride route. Every other value, 2 included, takes the
                // electric-bike route, whereas the coordinate branch rejects anything other than 0
                // or 1.
                if(ridingType == 0){
                    NaviPoi startPoi = new NaviPoi(startNode.getName(), null, "");
                    NaviPoi endPoi = new NaviPoi(endNode.getName(), null, "");
                    aMapNavi.calculateRideRoute(startPoi, endPoi, TravelStrategy.MULTIPLE);
                }else{
                    Log.d(TAG, "bikingRouteSearch====startNode:" + startNode.getName());
                    Log.d(TAG, "bikingRouteSearch====endNode:" + endNode.getName());
                    NaviPoi startPoi = new NaviPoi(startNode.getName(), null, "");
                    NaviPoi endPoi = new NaviPoi(endNode.getName(), null, "");
                    aMapNavi.calculateEleBikeRoute(startPoi, endPoi, TravelStrategy.MULTIPLE);
                }
            }
        }
    }
    /**************************************************** 骑行路线规划End **********************************************/


    public Map<String, PlanNode> getPlanNode(final ReadableMap params){
        // Builds the start and end nodes and returns them under the keys startNode and endNode. If
        // both locations are given, the nodes are coordinate nodes; otherwise they are
        // city-plus-address nodes.
        Map<String, PlanNode> nodeMap = new HashMap<String, PlanNode>();

        String errorMsg = "";
        PlanNode startNode;
        PlanNode endNode;
        // Both keys are needed. With only one of them, the name branch is used and that coordinate
        // is ignored.
        if (params.hasKey("startLocation") && params.hasKey("endLocation")) {
            ReadableMap startLocation = params.getMap("startLocation");
            ReadableMap endLocation = params.getMap("endLocation");
            // Each location map is read for its latitude and longitude keys.
            LatLng start = new LatLng(startLocation.getDouble("latitude"), startLocation.getDouble("longitude"));
            LatLng end = new LatLng(endLocation.getDouble("latitude"), endLocation.getDouble("longitude"));
            startNode = PlanNode.withLocation(start);
            endNode = PlanNode.withLocation(end);
        } else {
            boolean hasCity = params.hasKey("city");
            boolean hasStartCity = params.hasKey("startCity");
            boolean hasEndCity = params.hasKey("endCity");
            // A missing address becomes an empty string, which the search methods treat as having
            // no name.
            String address = params.hasKey("startAddress") ? params.getString("startAddress") : "";
            String endAddress = params.hasKey("endAddress") ? params.getString("endAddress") : "";
            String city = hasStartCity ? params.getString("startCity") : "";
            String endCity = hasEndCity ? params.getString("endCity") : "";

            // city overrides startCity and also sets endCity. For example, city A with startCity B
            // gives both nodes city A.
            if (hasCity) {
                city = params.getString("city");
                endCity = city;
            } else if (hasEndCity && hasStartCity) {
                // startCity and endCity are both given
            } else {
                // Neither city nor the pair startCity and endCity was given. Nodes are still built
                // from the empty city strings.
                errorMsg = "city参数未传入, endCity、startCity与city需传入一组！";
            }
            // City and address are trimmed, so a name made only of spaces becomes empty.
            startNode = PlanNode.withCityNameAndPlaceName(city.trim(), address.trim());
            endNode = PlanNode.withCityNameAndPlaceName(endCity.trim(), endAddress.trim());
        }
        // Rejects searchPromise, which callers must store before calling. The nodes are still put
        // in the map and returned.
        if (!errorMsg.equals("")) {
            searchPromise.reject("-1", errorMsg);
        }
        nodeMap.put("startNode", startNode);
        nodeMap.put("endNode", endNode);

        return nodeMap;

    }
    /**
     * Initialisation results are only logged and never settle the search promise.
     */
    @Override
    public void onInitNaviFailure() {
        Log.d(TAG, "onInitNaviFailure=");
    }

    @Override
    public void onInitNaviSuccess() {
        Log.d(TAG, "onInitNaviSuccess=");
    }

    /**
     * The navigation-session callbacks from here on are required by AMapNaviListener. None of them
     * touches searchPromise.
     */
    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Voice text is only logged.
        Log.d(TAG, "onGetNavigationText="+text);

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    /**
     * This int-code overload only logs. The promise is settled only from the AMapCalcRouteResult
     * overloads.
     */
    @Override
    public void onCalculateRouteFailure(int i) {

        Log.d(TAG, "onCalculateRouteFailure="+i);


    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        // GPS state is only logged.
        Log.d(TAG, "onGpsOpenStatus="+b);

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * The int-array overload only logs. The result is read in the AMapCalcRouteResult overload.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        Log.d(TAG, "onCalculateRouteSuccess=");

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // A null result rejects with the generic not-found message and no code.
        if(aMapCalcRouteResult == null){
            Log.d(TAG, "===aMapCalcRouteResult:-1");
            searchPromise.reject("-1", "抱歉，未找到结果");
            return;
        }
        Log.d(TAG, "===aMapCalcRouteResult:" + aMapCalcRouteResult.getErrorCode());
        // these codes mean the start, end or way points are ambiguous
        if (aMapCalcRouteResult.getErrorCode() == 11
                || aMapCalcRouteResult.getErrorCode() == 10
                || aMapCalcRouteResult.getErrorCode() == 12
                || aMapCalcRouteResult.getErrorCode() == 3
                || aMapCalcRouteResult.getErrorCode() == 21
        ) {
            searchPromise.reject("-1", aMapCalcRouteResult.getErrorCode()+":起终点或途经点地址有岐义");
        } else {
            // Any other non-zero code rejects with that code in front of the not-found message.
            // For example, code 5 gives "5:抱歉，未找到结果".
            if (aMapCalcRouteResult.getErrorCode() != 0) {
                searchPromise.reject("-1", aMapCalcRouteResult.getErrorCode()+":抱歉，未找到结果");
                return;
            }
            if (aMapCalcRouteResult.getErrorCode() == 0) {
                // Route ids from the result are only logged.
                int[] ids = aMapCalcRouteResult.getRouteid();
                for(int i = 0; i < ids.length; i++){
                    Log.d(TAG, "routeids==" + ids[i]);
                }

                // Reads every path the engine now holds, not only the ids in this result. Each map
                // key is exposed both as the key string and as the routeId integer.
                HashMap<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
                Log.d(TAG, "==naviPaths:" + paths.size());
                WritableArray result = Arguments.createArray();
                for(Integer id : paths.keySet()){
                    AMapNaviPath path = paths.get(id);
                    WritableMap routeMap = Arguments.createMap();
                    WritableArray steps = Arguments.createArray();
                    List<AMapNaviStep> stepList = path.getSteps();
                    // Per-route fields: path id as a string, labels as title, total length, total
                    // time and toll cost.
                    routeMap.putString("path", "" + path.getPathid());
                    routeMap.putString("key", "" + id);
                    routeMap.putInt("routeId", id);
                    routeMap.putString("title", path.getLabels());
                    routeMap.putInt("distance", path.getAllLength());
                    routeMap.putInt("duration", path.getAllTime());
                    routeMap.putInt("cost", path.getTollCost());
                    Log.d(TAG, "------getAllTime: " + path.getAllTime());

                    for (AMapNaviStep step : stepList) {
                        WritableMap stepMap = Arguments.createMap();
                        WritableArray wayPoints = Arguments.createArray();
                        List<NaviLatLng> naviLatLngList = step.getCoords();

                        // direction takes the step's icon type. The three instruction strings are
                        // always sent empty, so JS gets the keys but no text.
                        stepMap.putInt("direction", step.getIconType());
                        stepMap.putString("entranceInstructions", "");
                        stepMap.putString("exitInstructions", "");
                        stepMap.putString("instructions", "");
                        stepMap.putInt("duration", step.getTime());
                        stepMap.putInt("distance", step.getLength());
                        routeMap.putInt("cost", path.getTollCost());


                        // Each step's coordinates, in order, become its wayPoints array of
                        // latitude and longitude maps.
                        for (NaviLatLng naviLatLng : naviLatLngList) {
                            WritableMap latLngMap = Arguments.createMap();
                            latLngMap.putDouble("latitude", naviLatLng.getLatitude());
                            latLngMap.putDouble("longitude", naviLatLng.getLongitude());
                            wayPoints.pushMap(latLngMap);
                        }
                        stepMap.putArray("wayPoints", wayPoints);
                        steps.pushMap(stepMap);
                    }

                    routeMap.putArray("allStep", steps);
                    result.pushMap(routeMap);
                }
                // Resolves once all paths are converted. The routes array has one entry per path
                // in the engine's map, in the map's key order.
                groupResult(result);
            } else {
                searchPromise.reject("-1", ""+aMapCalcRouteResult.getErrorCode());
            }
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

        // The result is read for logging before being forwarded. So the null branch of
        // onCalculateRouteSuccess is reached only from the success callback.
        Log.d(TAG, "onCalculateRouteFailure==code:"+aMapCalcRouteResult.getErrorCode()+",detail:"+aMapCalcRouteResult.getErrorDetail());
        // the error codes are told apart where the result is read
        onCalculateRouteSuccess(aMapCalcRouteResult);
    }

    @Override
    public void notifyParallelRoad(int i) {
        // Parallel-road notices are only logged.
        Log.d(TAG, "notifyParallelRoad=");

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        // Aimless-mode and route notices are only logged; they are never tied to a search.
        Log.d(TAG, "updateAimlessModeCongestionInfo=");
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        Log.d(TAG, "onNaviRouteNotify=");
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
        // Weak-signal state is only logged.
        Log.d(TAG, "onGpsSignalWeak="+b);

    }

    @Override
    public void onPlayRing(int i) {
        // Ring events are only logged.
        Log.d(TAG, "onPlayRing=");
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public String getName() {
        // Name under which JS finds this module in NativeModules.
        return "RoutePlanSearchModule";
    }
}
