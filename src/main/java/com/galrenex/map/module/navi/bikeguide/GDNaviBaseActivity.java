/*
 * Base Android screen for AMap riding navigation; subclasses build the navigation view on top of
 * it. onCreate first copies the launch Intent extras into coordinates, route and Wi-Fi settings.
 * It then takes the shared AMapNavi engine, registers this activity for navigation and
 * parallel-road callbacks, and turns on built-in voice. Lifecycle calls are forwarded to
 * mAMapNaviView, which a subclass must assign before onResume runs. Almost every callback only
 * logs or is empty, so subclasses override the ones they need; the cancel button is the one
 * callback that ends the screen.
 */
package com.galrenex.map.module.navi.bikeguide;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.galrenex.map.module.navi.mirror.MirrorConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as navigation, view and parallel-road listener, so the engine and the view
 * call back into the same instance.
 */
public class GDNaviBaseActivity extends Activity implements AMapNaviListener, AMapNaviViewListener,
        ParallelRoadListener {
    /**
     * Not assigned in this class; onPause, onResume and onDestroy call it without a null check, so
     * a subclass must set it during onCreate.
     */
    protected AMapNaviView mAMapNaviView;
    /**
     * Comes from AMapNavi.getInstance in init; it stays null if that call throws, and onDestroy
     * checks for that case.
     */
    protected AMapNavi mAMapNavi;
    /**
     * Starts empty and nothing here adds to it; subclasses fill it before they ask for a route.
     */
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();
    /**
     * Built from the Intent in initData; a missing coordinate extra becomes 0.0, so a start with
     * no extras gives the point (0.0, 0.0).
     */
    protected NaviLatLng startPt, endPt;
    private double startLatitude, startLongitude, endLatitude, endLongitude;
    /**
     * Extra defaults are ridingType 1, orientation 0 and wifiType MirrorConfig.MIRROR_BOTH.
     */
    protected int ridingType, orientation, wifiType;
    /**
     * Each of these is set to an empty string when its extra key is absent from the Intent.
     */
    protected String deviceKey, wifiName, wifiPassword;
    /**
     * Set to -1 when the Intent carries no routeId.
     */
    protected int routeId;

    private static boolean isPermissionRequested = false;
    private static final String TAG = GDNaviBaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the engine is set up; neither step uses the view, which a
        // subclass creates after super.onCreate returns.
        initData();
        init();
    }

    private void init() {
        try {
            // The engine instance is tied to the application context, so it is not bound to this
            // activity's lifetime; onDestroy therefore removes the listeners it adds here.
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
            mAMapNavi.addAMapNaviListener(this);
            mAMapNavi.addParallelRoadListener(this);//设置平行路或者立交桥下辅路信息监听

            mAMapNavi.setUseInnerVoice(true, true);//设置true 使用内置语音。设置false 使用外置语音播报。
            mAMapNavi.startSpeak();//开启语音播报

            // Only affects emulated navigation, not real GPS guidance.
            mAMapNavi.setEmulatorNaviSpeed(100);
        } catch (AMapException e) {
            // A failure is only printed and the activity keeps running without an engine, so later
            // callbacks never arrive.
            e.printStackTrace();
        }
    }

    private void initData() {
        // If there is no Intent, every field keeps its Java default and startPt and endPt stay
        // null.
        if (null != getIntent()) {
            startLatitude = getIntent().getDoubleExtra("startLatitude", 0.0);
            startLongitude = getIntent().getDoubleExtra("startLongitude", 0.0);
            endLatitude = getIntent().getDoubleExtra("endLatitude", 0.0);
            endLongitude = getIntent().getDoubleExtra("endLongitude", 0.0);
            routeId = getIntent().getIntExtra("routeId", -1);
            ridingType = getIntent().getIntExtra("ridingType", 1);
            orientation = getIntent().getIntExtra("orientation", 0);
            wifiType = getIntent().getIntExtra("wifiType", MirrorConfig.MIRROR_BOTH);
            // hasExtra separates a missing key (empty string) from a key that is present, whose
            // stored value is returned as is.
            wifiName = getIntent().hasExtra("wifiName") ? getIntent().getStringExtra("wifiName") : "";
            wifiPassword = getIntent().hasExtra("wifiPassword") ? getIntent().getStringExtra("wifiPassword") : "";
            deviceKey = getIntent().hasExtra("deviceKey") ? getIntent().getStringExtra("deviceKey") : "";

            //初始化启动点
            startPt = new NaviLatLng(startLatitude, startLongitude);
            // Worked case: extras give only startLatitude 30.5 and startLongitude 114.3, so
            // startPt is (30.5, 114.3) and endPt is (0.0, 0.0).
            endPt = new NaviLatLng(endLatitude, endLongitude);

            Log.d(TAG, "==startLatitude:" + startLatitude + "==startLongitude:" + startLongitude);
            Log.d(TAG, "==endLatitude:" + endLatitude + "==endLongitude:" + endLongitude);
            Log.d(TAG, "==routeId:" + routeId);
            Log.d(TAG, "==ridingType:" + ridingType);
            Log.d(TAG, "==wifiType:" + wifiType);
            Log.d(TAG, "==deviceKey:" + deviceKey);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AMapNaviView must get the activity lifecycle events; leaving these out keeps its map
        // rendering running in the background.
        mAMapNaviView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed first; then listeners are removed from the shared engine so it
        // stops calling into a finished activity, and voice output is stopped.
        mAMapNaviView.onDestroy();
        if (null != mAMapNavi) {
            mAMapNavi.removeAMapNaviListener(this);
            mAMapNavi.removeParallelRoadListener(this);
            mAMapNavi.stopSpeak();
        }
    }

    /**
     * 返回上一个Activity
     */
    protected void naviQuit() {
        // onNaviCancel routes through here, so a subclass that overrides naviQuit also changes
        // what the cancel button does.
        this.finish();
    }

    @Override
    public void onInitNaviFailure() {
        // Engine start-up failure is only logged; no route is asked for here in either case.
        Log.d(TAG, "onInitNaviFailure=");
    }

    @Override
    public void onInitNaviSuccess() {
        Log.d(TAG, "onInitNaviSuccess=");
    }

    @Override
    public void onStartNavi(int type) {
        Log.d(TAG, "onStartNavi=" + type);
    }

    @Override
    public void onTrafficStatusUpdate() {
        Log.d(TAG, "==onTrafficStatusUpdate");
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        Log.d(TAG, "==onGetNavigationText:" + text);
    }

    @Override
    public void onGetNavigationText(String s) {
        Log.d(TAG, "==onGetNavigationText: " + s);
    }

    /**
     * The empty callbacks below leave the SDK's default behaviour unchanged unless a subclass
     * overrides them.
     */
    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onCalculateRouteFailure(int code) {
        Log.d(TAG, "onCalculateRouteFailure=" + code);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        Log.d(TAG, "==onReCalculateRouteForYaw: ");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        Log.d(TAG, "==onReCalculateRouteForTrafficJam: ");
    }

    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        Log.d(TAG, "==onNaviInfoUpdate: ");
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        Log.d(TAG, "==updateCameraInfo: ");
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        Log.d(TAG, "==onServiceAreaUpdate: ");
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
     * The int[] and AMapCalcRouteResult success callbacks both only log, so a subclass that starts
     * guidance after route calculation must override one of them.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        Log.d(TAG, "--onCalculateRouteSuccess");
    }

    @Override
    public void notifyParallelRoad(int i) {
        Log.d(TAG, "--notifyParallelRoad: " + i);
    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        Log.d(TAG, "--OnUpdateTrafficFacility: ");
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        Log.d(TAG, "---OnUpdateTrafficFacility");
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        Log.d(TAG, "---updateAimlessModeStatistics");
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        Log.d(TAG, "---updateAimlessModeCongestionInfo");
    }

    /**
     * 算路成功回调
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        Log.d(TAG, "--onCalculateRouteSuccess: ");
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // Logs the error code and description under two tags; the result object is read without a
        // null check.
        Log.e("dm", "--------------------------------------------");
        Log.i("dm", "路线计算失败：错误码=" + aMapCalcRouteResult.getErrorCode() + ","
                + "Error Message= " + aMapCalcRouteResult.getErrorDescription());
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("dm", "--------------------------------------------");
        Log.d(TAG, "onCalculateRouteFailure==" + aMapCalcRouteResult.getErrorCode() + ","
                + "Error Message= " + aMapCalcRouteResult.getErrorDescription());
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        // Only the notify type is logged; the rest of the route notification is dropped.
        Log.d(TAG, "---onNaviRouteNotify NotifyTyp: " + aMapNaviRouteNotifyData.getNotifyType());
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
        Log.d(TAG, "onGpsSignalWeak----" + b);
    }

    @Override
    public void onScanViewButtonClick() {

    }


    /**
     * 设置按钮回调方法
     */
    @Override
    public void onNaviSetting() {
        Log.d(TAG, "onNaviSetting=");
    }

    /**
     * 取消按钮回调
     */
    @Override
    public void onNaviCancel() {
        Log.d(TAG, "onNaviCancel=======");
        // The view's cancel button closes the screen through naviQuit.
        naviQuit();
    }

    /**
     * 罗盘按钮回调
     */
    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {
        
    }

    @Override
    public boolean onNaviBackClick() {
        Log.d(TAG, "onNaviBackClick=======");
        // Returns false after logging and adds no back handling of its own.
        return false;
    }

    @Override
    public void onLockMap(boolean isLock) {
        Log.d(TAG, "---onLockMap" + isLock);
    }

    @Override
    public void onNaviViewLoaded() {
        Log.d("wlx", "导航页面加载成功");
        // The log warns that replacing the map's loaded listener would overwrite the SDK's own
        // route-drawing logic.
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    @Override
    public void onMapTypeChanged(int i) {
        Log.d(TAG, "--onMapTypeChanged");
    }

    @Override
    public void onNaviViewShowMode(int i) {
        Log.d(TAG, "---onNaviViewShowMode" + i);
    }

    @Override
    public void onPlayRing(int type) {
        Log.d(TAG, "--onPlayRing: ");
    }

    /**
     * Location updates are ignored here; a subclass that tracks position must override this.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }
}
