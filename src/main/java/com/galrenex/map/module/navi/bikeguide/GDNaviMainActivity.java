/*
 * Runs AMap turn-by-turn riding guidance and can mirror it to a head unit over a Wi-Fi session or
 * a BLE session that is handled on the React Native side. onCreate builds the navigation view,
 * starts route calculation, adds the mirror tip overlay, takes a wake lock and registers a
 * receiver for React Native commands. Two seconds later it starts the flow that wifiType asks for.
 * The Wi-Fi flow passes through the overlay permission, background location and battery
 * optimization checks, then realStartMirror, which reacts to the mirror SDK's success, failure and
 * heartbeat callbacks with counted retries. currentType, mirrorRequestAccept and bleRequestAccept
 * are shared by every callback and decide how stop, back, arrival and destroy tear the session
 * down.
 */
package com.galrenex.map.module.navi.bikeguide;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.facebook.react.ReactApplication;
import com.galrenex.libmirror.MirrorSdkManager;
import com.galrenex.libmirror.core.manager.IMirrorManager;
import com.galrenex.libmirror.core.manager.MirrorManager;
import com.galrenex.libmirror.core.manager.StartFailure;
import com.galrenex.libmirror.core.send.Config;
import com.galrenex.libmirror.core.send.NavigationData;
import com.galrenex.libmirror.util.WifiUtil;
import com.galrenex.map.R;
import com.galrenex.map.module.navi.EventEmitter;
import com.galrenex.map.module.navi.LocationService.BatteryOptimizationUtils;
import com.galrenex.map.module.navi.LocationService.MapViewService;
import com.galrenex.map.module.navi.LocationService.ScreenListener;
import com.galrenex.map.module.navi.mirror.DialogCallback;
import com.galrenex.map.module.navi.mirror.HotSpotUtil;
import com.galrenex.map.module.navi.mirror.MirrorBleDialogUtil;
import com.galrenex.map.module.navi.mirror.MirrorConfig;
import com.galrenex.map.module.navi.mirror.MirrorDialog;
import com.galrenex.map.module.navi.mirror.MirrorHarmonyDialog;
import com.galrenex.map.module.navi.mirror.MirrorModelDialog;
import com.galrenex.map.module.navi.mirror.MirrorPage;
import com.galrenex.map.module.navi.mirror.MirrorResultHandler;
import com.galrenex.map.module.navi.mirror.NaviToRNUtil;
import com.galrenex.map.module.navi.mirror.WifiConfigDialog;
import com.galrenex.libmirror.util.SystemUtils;
import com.galrenex.map.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ru.alexbykov.nopermission.PermissionHelper;

/**
 * Implements MirrorPage; its closeMirror callback hides the stop tip and clears
 * mirrorRequestAccept, and the activity is passed to MirrorResultHandler for failure and back
 * handling.
 */
public class GDNaviMainActivity extends GDNaviBaseActivity implements MirrorPage {
    /**
     * Window in milliseconds in which a second back press quits. onBackPressed and onKeyDown each
     * check it against their own timestamp, lastBackPressed and mExitTime.
     */
    private final static int QUIT_INTERVAL = 2000;

    private long mExitTime;
    private long lastBackPressed;
    private WifiConfigDialog wifiConfigDialog;
    private MirrorModelDialog mModelDialog;
    private RelativeLayout parentView;
    private String TAG = "GDNaviBaseActivity";
    /**
     * Held until handleWifiConfigStatus reports success, and only then copied into wifiName and
     * wifiPassword.
     */
    private String wifiNameTemp;
    private String wifiPasswordTemp;
    //投屏界面
    private MirrorHarmonyDialog mirrorHarmonyDialog;
    private View mMirrorTipView;
    private TextView tvStopMirror;
    private LinearLayout layStopMirror;
    private ImageView ivStopMirror;
    private TextureView textureView;
    private TrafficProgressBar mTrafficProgressBar;
    private AMapNaviViewOptions mAMapNaviViewOptions;
    /**
     * Becomes true when the mirror SDK reports a successful start. It gates navigation data
     * pushes, the pause handling, the stop button and the quit confirmation, and is cleared on
     * start failure, interrupt, arrival, closeMirror and finishMirror.
     */
    private boolean mirrorRequestAccept = false;
    /**
     * Set from the BleSmallNavigationSwitch and BleConnect broadcasts. While true, every
     * navigation update is forwarded to React Native and quitting asks for confirmation first.
     */
    private boolean bleRequestAccept = false;
    /**
     * Auto-dismiss delay of the BLE loading dialog, 10 s; the dialog's dismiss callback then
     * decides between success and the retry prompt.
     */
    private final static long BLE_OPEN_TIME_OUT = 10000;
    /**
     * Auto-dismiss delay of the hot-spot loading dialog, 30 s.
     */
    private static final long HOT_SPOT_TIME_OUT = 30000;
    /**
     * Stage codes passed to setStopMirrorTips to choose the tip text; they are compared with type,
     * not with currentType.
     */
    private static int STATUS_START = 0;//开始启动投屏   wifi
    private static int STATUS_MIRROR = 1;//开启投屏成功 wifi
    private static int STATUS_NAVI = 2;//投屏中导航   wifi
    /**
     * Mirror mode actually in progress, set by handlerMirrorBle or handlerMirrorHotSpot and
     * compared with MirrorConfig constants by the lifecycle, stop and quit code.
     */
    private int currentType = 0;
    private MirrorDialog bleOpenDialog;
    private MirrorDialog bleConnectDialog;
    private boolean isBleConnect = false;
    private WifiUtils wifiUtils;
    private MirrorDialog hotSpotDialog;
    private boolean isConfigWifiSuccess;
    /**
     * Start failures since the last successful start; 1 retries at once, 2 shows the failure
     * dialog, 3 or more shows the final dialog. Reset to 0 by onStartSuccess.
     */
    private int mirrorConnectFailTime = 0;
    /**
     * Automatic reconnects after an interruption; mirrorInterrupt reconnects by itself only while
     * this is 0 outside BLE mode.
     */
    private int mirrorConnectInterruptTime = 0;
    /**
     * Starts true. In Wi-Fi mode, onResume sets it false after 300 ms; onPause sets it true again
     * for an accepted Wi-Fi session. The screen-on handler removes the floating map window only
     * while it is false.
     */
    private boolean isOnPause = true;

    //电源锁
    private PowerManager powerManager;
    /**
     * Partial wake lock acquired in onCreate and released in onDestroy, so the CPU keeps running
     * with the screen off.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Created anew by each realStartMirror call; it shows start failure dialogs and handles the
     * stop button's back action.
     */
    private MirrorResultHandler handler;
    private boolean isHarmonyOs = false;
    private boolean isHarmonyNoTips = false;

    //悬浮框定位
    protected AMapNaviLocation mCurrentNaviLocation;
    private NaviLatLng mCurrentLatLng;

    /**
     * Binder of MapViewService, set once realStartMirror binds the service and cleared on
     * disconnect. Until then the add and remove map window calls are skipped.
     */
    private MapViewService.MapViewBinder mMapViewBinder;
    private PermissionHelper permissionHelper;
    private ServiceConnection mMapViewConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mMapViewBinder = (MapViewService.MapViewBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mMapViewBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //导航自身横竖屏切换问题
        try {
            // Applies the orientation held by the base activity; any error is caught so a rejected
            // orientation request does not stop the page from opening.
            setRequestedOrientation(orientation);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (currentType == MirrorConfig.MIRROR_WIFI) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The Harmony flag picks the layout, whether the traffic bar comes from AMap or from
        // TrafficProgressBar, and which view is mirrored.
        isHarmonyOs = SystemUtils.isHarmonyOs();
        isHarmonyNoTips = Utils.isHarmonyNoTips(this);
        setContentView(isHarmonyOs ? R.layout.activity_guide_harmony_gd_main : R.layout.activity_guide_gd_main);
        parentView = findViewById(R.id.parentView);
        mAMapNaviView = findViewById(R.id.navi_view);
        // Buildings are hidden and zoom is capped at 16.5 for the navigation map.
        mAMapNaviView.getMap().showBuildings(false);
        mAMapNaviView.getMap().setMaxZoomLevel(16.5f);
        // The AMap navigation view must receive the activity's onCreate with the saved state
        // before it is used.
        mAMapNaviView.onCreate(savedInstanceState);
        initEvent();
        if (mAMapNavi != null) {
            mAMapNavi.getNaviSetting().setScreenAlwaysBright(true);
        }
        // Options go in before the first route calculation so the view shows the chosen markers
        // and settings from the start.
        initNaviOptions();
        // The first calculation starts at startPt and asks for several routes, so calculateRoute
        // can pick routeId afterwards.
        calculateRoute(startPt.getLatitude(), startPt.getLongitude(), true);
        // Must follow setContentView, because the overlay is added to parentView.
        addMirrorView();
        // powerManager has to be set before handleWakeLock, which builds the lock from it.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        handleWakeLock();
        //业务广播用来接收rn模块发过来的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_navi_listener");
        // From API 33 a context-registered receiver gets an export flag; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
        // Posted on handlerCal, so a page closed within the 2 s never starts. The 2 s delay also
        // means permissionHelper, assigned below, is set before startMirrorByOverlays can use it.
        handlerCal.postDelayed(new Runnable() {
            @Override
            public void run() {
                handlerClickMirror();
            }
        }, 2000);
        permissionHelper = new PermissionHelper(this);
    }

    /**
     * 保存路径
     *
     * @return
     */
    protected String getSdcardDir() {
        // From API 29 it returns the app-specific external files folder if it exists, otherwise
        // the internal files folder; below 29 it returns the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File fileDir = getExternalFilesDir(null);
            if (fileDir != null && fileDir.exists()) {
                return fileDir.getPath();
            } else {
                return getFilesDir().getPath();
            }
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into an aaaa folder under getSdcardDir, named by
     * the current time in milliseconds.
     */
    public void saveBitmap(Bitmap bitmap) {
        File f = null;
        String ppath = getSdcardDir() + "/aaaa/";
        try {
            f = new File(ppath + System.currentTimeMillis() + ".jpg");
            // The parent folders are created before the file, since createNewFile fails when they
            // are missing.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }

            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (
                Throwable e) {
            // On any error it logs and returns, so the path is logged only after a full write.
            e.printStackTrace();
            Log.d("xxx", "saveBitmap: 2return" + e.getMessage());
            return;
        }
        Log.d("xxx", "saveBitmap: " + f.getAbsolutePath());
    }

    private void handleWakeLock() {
        // PARTIAL_WAKE_LOCK keeps only the CPU awake; ON_AFTER_RELEASE makes release reset the
        // screen timeout. The class name serves as the lock tag.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, GDNaviMainActivity.class.getName());
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent=--- ");
    }

    private ScreenListener screenListener;
    /**
     * True after the screen goes off; set false again once the floating map window is removed
     * after the screen comes back on.
     */
    private boolean isScreenOff = false;

    /**
     * Registers this activity as the navigation view listener and starts watching screen on and
     * off events.
     */
    private void initEvent() {
        mAMapNaviView.setAMapNaviViewListener(this);
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {//返回屏幕状态
            @Override
            public void onScreenOn() {
                try {
                    Log.d(TAG, "---------isOnPause: " + isOnPause);
                    if (currentType == MirrorConfig.MIRROR_WIFI) {
                        // After the screen comes on in Wi-Fi mode, waits 2 s. If the activity is
                        // not paused, it then removes the floating map window that onPause added.
                        handlerCal.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // While paused the floating window is left in place.
                                if (isOnPause) {

                                } else if (mMapViewBinder != null) {
                                    mMapViewBinder.removeMapWindow();
                                    isScreenOff = false;
                                }
                            }
                        }, 2000);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScreenOff() {
                isScreenOff = true;
            }

            @Override
            public void onUserPresent() {

            }
        });
    }

    /**
     * The AMap traffic bar is turned off on Harmony, because addMirrorView adds TrafficProgressBar
     * there instead. Tilt 0 keeps the map flat, and the overview and junction images stay hidden.
     */
    private void initNaviOptions() {
        mAMapNaviViewOptions = new AMapNaviViewOptions();
        mAMapNaviViewOptions.setTrafficBarEnabled(!isHarmonyOs);
        mAMapNaviViewOptions.setAfterRouteAutoGray(true);
        mAMapNaviViewOptions.setLaneInfoShow(false);
        mAMapNaviViewOptions.setTilt(0);
        mAMapNaviViewOptions.setAutoDisplayOverview(false);
        mAMapNaviViewOptions.setModeCrossDisplayShow(false);
        mAMapNaviViewOptions.setRealCrossDisplayShow(false);
        mAMapNaviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_start));
        mAMapNaviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_end));
        mAMapNaviView.setViewOptions(mAMapNaviViewOptions);
        // Weak GPS detection runs every 2000 ms.
        mAMapNavi.setGpsWeakDetecedInterval(2000);
        mAMapNavi.reCalculateRoute(-1);
    }

    /**
     * ridingType 0 asks for a bicycle route, 1 for an electric bike route and 2 for a motorcycle
     * route through the drive calculation with car info. Any other value calculates nothing,
     * though the delayed route selection is still posted.
     */
    private void calculateRoute(double slat, double slon, boolean isMultiRoute) {
        LatLng start = new LatLng(slat, slon);
        LatLng end = new LatLng(endPt.getLatitude(), endPt.getLongitude());
        if (ridingType == 0) {
            // The points carry only coordinates, with empty names and ids.
            mAMapNavi.calculateRideRoute(new NaviPoi("", start, ""), new NaviPoi("", end, ""), isMultiRoute ? TravelStrategy.MULTIPLE : TravelStrategy.SINGLE);
        } else if (ridingType == 1) {
            Log.d(TAG, "=====calculateRideRoute=");
            mAMapNavi.calculateEleBikeRoute(new NaviPoi("", start, ""), new NaviPoi("", end, ""), isMultiRoute ? TravelStrategy.MULTIPLE : TravelStrategy.SINGLE);
        } else if (ridingType == 2) {
            Log.d(TAG, "=====calculateDriveRoute=");
            AMapCarInfo carInfo = new AMapCarInfo();
            carInfo.setCarType("11");   //设置车辆大小类型，详见AMapCarInfo中注释
            carInfo.setMotorcycleCC(100); //设置摩托车排气量，详见AMapCarInfo中注释
            carInfo.setCarNumber("");
            mAMapNavi.setCarInfo(carInfo);
            // No waypoints are passed.
            mAMapNavi.calculateDriveRoute(new NaviPoi("", start, ""), new NaviPoi("", end, ""), null, 2001);
        }

        // After 1.2 s, a multi-route request selects routeId; a single-route request selects
        // nothing.
        handlerCal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isMultiRoute) {
                    mAMapNavi.selectRouteId(routeId);
                }
            }
        }, 1200);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayStopMirrorParams(newConfig);
    }

    /**
     * Returns without effect if the config or the stop layout is missing. Landscape puts the
     * button bottom right, 16 dp up and 70 dp in; portrait puts it bottom left, 80 dp up and 10 dp
     * in. The cast expects FrameLayout params, and any error is caught and logged.
     */
    private void setLayStopMirrorParams(Configuration config) {
        if (config == null || layStopMirror == null) {
            return;
        }
        Log.d(TAG, "--setLayStopMirrorParams");
        try {
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏FrameLayout
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) layStopMirror.getLayoutParams());
                layoutParams.bottomMargin = getDpToPx(this, 16);
                layoutParams.rightMargin = getDpToPx(this, 70);
                layoutParams.leftMargin = getDpToPx(this, 0);
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                if (layStopMirror != null) {
                    layStopMirror.setLayoutParams(layoutParams);
                }
                //横屏
            } else {
                //竖屏
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) layStopMirror.getLayoutParams());
                layoutParams.bottomMargin = getDpToPx(this, 80);
                layoutParams.leftMargin = getDpToPx(this, 10);
                layoutParams.rightMargin = getDpToPx(this, 0);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                if (layStopMirror != null) {
                    layStopMirror.setLayoutParams(layoutParams);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Converts with the display density and drops the fraction: at density 1.75, 10 dp is 17.5 and
     * becomes 17 px.
     */
    public int getDpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 添加投屏界面view
     */

    private void addMirrorView() {
        if (wifiType != MirrorConfig.MIRROR_NONE) {
            mMirrorTipView = LayoutInflater.from(this).inflate(R.layout.layout_navigation, null, false);
            ivStopMirror = mMirrorTipView.findViewById(R.id.iv_close_mirror);
            layStopMirror = mMirrorTipView.findViewById(R.id.layStopMirror);
            tvStopMirror = mMirrorTipView.findViewById(R.id.tvStopMirror);
            setLayStopMirrorParams(getResources().getConfiguration());
            // In Wi-Fi mode the close icon acts only after a successful start. handler is set
            // earlier in realStartMirror, so it exists by then. In BLE mode the icon asks to quit
            // BLE.
            ivStopMirror.setOnClickListener(view -> {
                if (currentType == MirrorConfig.MIRROR_WIFI) {
                    if (mirrorRequestAccept) {
                        handler.handleBack(this);
                    }
                } else if (currentType == MirrorConfig.MIRROR_BLE) {
                    closeBle();
                }
            });
            if (isHarmonyOs) {
                mMirrorTipView.setTag("MirrorTipView");
            }
            // Fills parentView over the navigation view.
            parentView.addView(mMirrorTipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // On Harmony this TrafficProgressBar replaces the AMap traffic bar; onNaviInfoUpdate feeds
        // it.
        if (isHarmonyOs) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.contain_trafficbar, null, false);
            mTrafficProgressBar = rootView.findViewById(R.id.myTrafficBar);
            parentView.addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * 页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 35, retries the Wi-Fi mirror only when the Wi-Fi access point is on and the
        // mode is Wi-Fi.
        if (requestCode == 35) {
            if (WifiUtil.isWifiApState(this) && currentType == MirrorConfig.MIRROR_WIFI) {
                handlerMirrorHotSpot();
            }
        } else if (requestCode == 1212) {//悬浮窗权限设置返回
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getApplicationContext())) {
                    startMirrorByOverlays();
                }
            }
        } else if (requestCode == BatteryOptimizationUtils.REQUEST_IGNORE_BATTERY) {
            startMirrorFullSuccess();
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "mMapViewBinder: onResume");
        super.onResume();
        if (currentType == MirrorConfig.MIRROR_WIFI) {
            try {
                Log.d(TAG, "mMapViewBinder: " + (mMapViewBinder != null) + " --isScreenOff: " + isScreenOff);
                handlerCal.postDelayed(() -> {
                    if (mMapViewBinder != null) {
                        mMapViewBinder.removeMapWindow();
                    }
                    isOnPause = false;
                }, 300);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入后台时暂停截图，添加悬浮地图窗口后再恢复
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (currentType == MirrorConfig.MIRROR_WIFI && mirrorRequestAccept) {
                isOnPause = true;
                // Capture stops first; the floating window is added at 100 ms and capture resumes
                // at 600 ms, leaving 500 ms for the window to appear.
                MirrorSdkManager.getInstance().isScreenShot(false);
                handlerCal.postDelayed(() -> {
                    if (mMapViewBinder != null) {
                        Log.d(TAG, "--pause addMapWindow ");
                        mMapViewBinder.addMapWindow();
                    }
                }, 100);
                handlerCal.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "--pause postDelayed ");
                        MirrorSdkManager.getInstance().isScreenShot(true);
                    }
                }, 600);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出蓝牙投屏
     */
    private void closeBle() {
        MirrorBleDialogUtil.showQuitBle(this, new DialogCallback() {
            @Override
            public void callBack(Object... objects) {
                boolean isOk = (boolean) objects[0];
                if (isOk) {
                    endBleNavi();
                }
            }
        });
    }

    /**
     * React Native is told to switch the small navigation off only if it had accepted it; then the
     * tip hides and both BLE flags are cleared.
     */
    private void endBleNavi() {
        if (bleRequestAccept) {
            NaviToRNUtil.sendNativeBleSmallNavigationSwitch(false);
        }
        isMirrorVisible(false);
        isBleConnect = false;
        bleRequestAccept = false;
    }

    /**
     * 开始投屏
     */
    private void handlerClickMirror() {
        if (wifiType == MirrorConfig.MIRROR_BLE) {
            handlerMirrorBle();
        } else if (wifiType == MirrorConfig.MIRROR_WIFI) {
            handlerMirrorHotSpot();
        } else {
            startMirrorByOverlays();
        }
    }


    /**
     * 蓝牙投屏
     */
    private void handlerMirrorBle() {
        Log.d(TAG, "js handlerMirrorBle");
        currentType = MirrorConfig.MIRROR_BLE;
        isMirrorVisible(true);
        setStopMirrorTips(STATUS_MIRROR);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBleDialog();
            }
        }, 500);
        NaviToRNUtil.sendNativeBleSmallNavigationSwitch(true);
    }


    /**
     * 蓝牙导航推送消息
     *
     * @param isOpen
     */
    private void handleRNMirrorBle(boolean isOpen) {
        bleRequestAccept = isOpen;
        handlerCal.postDelayed(() -> hideBleDialog(), 1000);
        if (isOpen) {
            if (mCurrentNaviInfo != null) {
                NaviToRNUtil.sendNaviInfo(this, mCurrentNaviInfo.getIconType(), mCurrentNaviInfo.getCurStepRetainDistance());
            }
        }

    }


    /**
     * 展示链接蓝牙
     */
    private void showBleDialog() {
        if (bleOpenDialog == null) {
            bleOpenDialog = new MirrorDialog(this)
                    .isShowClose(false)
                    .setDismissTime(BLE_OPEN_TIME_OUT)
                    .setStatus(MirrorDialog.STATUS_LOADING)
                    .setTips(getResources().getString(R.string.mirrorBleIsOpen))
                    .setDismissCallBack(new DialogCallback() {
                        @Override
                        public void callBack(Object... objects) {
                            handleBleLoadingDismiss();
                        }
                    });
        }
        bleOpenDialog.show();
    }

    /**
     * 隐藏蓝牙，展示是否连接成功
     */
    private void handleBleLoadingDismiss() {
        Log.d(TAG, "==handleBleLoadingDismiss bleRequestAccept : " + bleRequestAccept);
        if (bleRequestAccept) {
            MirrorBleDialogUtil.showMirrorSuccess(this);
            setStopMirrorTips(STATUS_NAVI);
        } else {
            isMirrorVisible(false);
            MirrorBleDialogUtil.showBleOpenFail(this, new DialogCallback() {
                @Override
                public void callBack(Object... objects) {
                    boolean isOk = (boolean) objects[0];
                    if (isOk) {
                        handlerMirrorBle();
                    }
                }
            });
        }
    }

    private void hideBleDialog() {
        if (bleOpenDialog != null) {
            bleOpenDialog.dismiss();
        }
    }

    /**
     * wifi投屏
     */
    private void handlerMirrorHotSpot() {
        if (!mirrorRequestAccept) {
            currentType = MirrorConfig.MIRROR_WIFI;
            startMirror();
        }
    }

    /**
     * Relies on addMirrorView having inflated layStopMirror.
     */
    private void isMirrorVisible(boolean visible) {
        Log.d(TAG, "isMirrorVisible===" + visible);
        if (visible) {
            layStopMirror.setVisibility(View.VISIBLE);
        } else {
            layStopMirror.setVisibility(View.GONE);
        }
    }

    /**
     * Wi-Fi mode has three texts. Other modes only tell STATUS_NAVI apart from everything else.
     */
    private void setStopMirrorTips(int type) {
        if (currentType == MirrorConfig.MIRROR_WIFI) {
            if (type == STATUS_START) {
                tvStopMirror.setText(getResources().getString(R.string.mirrorHotSpotOpening));
            } else if (type == STATUS_MIRROR) {
                tvStopMirror.setText(getResources().getString(R.string.mirrorHotSpotStating));
            } else {
                tvStopMirror.setText(getResources().getString(R.string.mirrorHotSpotNaving));
            }
        } else {
            // For example, BLE with STATUS_MIRROR shows mirrorOpening, and BLE with STATUS_NAVI
            // shows mirrorBleNaving.
            tvStopMirror.setText(type == STATUS_NAVI ? getResources().getString(R.string.mirrorBleNaving) : getResources().getString(R.string.mirrorOpening));
        }

    }

    // 检测悬浮窗权限
    private void startMirror() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断是否有权限
            if (Settings.canDrawOverlays(getApplicationContext())) {
                // 有权限直接处理逻辑...
                startMirrorByOverlays();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(intent, 1212);
            }
        } else {
            startMirrorByOverlays();
        }
    }

    /**
     * On API 29 and up it asks for background location. Success, denial and never-ask-again all
     * lead to startMirrorByBackLocation, so a refusal does not stop mirroring.
     */
    private void startMirrorByOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionHelper.check(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    .onSuccess(this::background_location_onSuccess)
                    .onDenied(this::background_location_onDenied)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        } else {
            startMirrorByBackLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper is assigned at the end of onCreate, hence the null check.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each permission outcome continues the flow on the UI thread.
     */
    private void onNeverAskAgain() {
        runOnUiThread(() -> {
                    startMirrorByBackLocation();
                }
        );
    }

    private void background_location_onSuccess() {
        Log.d(TAG, "background_location_onSuccess");
        runOnUiThread(() -> {
            startMirrorByBackLocation();
        });
    }

    private void background_location_onDenied() {
        runOnUiThread(() -> {
            startMirrorByBackLocation();
            Log.d(TAG, "background_location_onDenied");
        });
    }

    private void startMirrorByBackLocation() {
        checkIgnoreBattery();
    }

    /**
     * Recreates handlerCal if it is null. After 300 ms a Wi-Fi session shows the tip and starts
     * the mirror; in every mode it then builds a new location client and starts it.
     */
    private void startMirrorFullSuccess() {
        if (handlerCal == null) {
            handlerCal = new Handler(Looper.getMainLooper());
        }
        handlerCal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentType == MirrorConfig.MIRROR_WIFI) {
                    isMirrorVisible(true);
                    setStopMirrorTips(STATUS_START);
                    realStartMirror();
                }
                initLocation();
                startLocation();
            }
        }, 300);

    }

    /**
     * If the app is already exempt from battery optimization, or the API is below 23, it goes on
     * at once; otherwise it asks, and onActivityResult goes on after the answer.
     */
    private void checkIgnoreBattery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (BatteryOptimizationUtils.isIgnoringBatteryOptimizations(this)) {
                startMirrorFullSuccess();
            } else {
                BatteryOptimizationUtils.requestIgnoreBatteryOptimizations(this);
            }
        } else {
            startMirrorFullSuccess();
        }
    }

    //开始投屏  展示连接弹框    30秒未操作结束
    private void showHotSpotDialog() {
        try {
            if (hotSpotDialog == null) {
                hotSpotDialog = new MirrorDialog(this)
                        .isShowClose(false)
                        .setDismissTime(HOT_SPOT_TIME_OUT)
                        .setStatus(MirrorDialog.STATUS_LOADING)
                        .setTips(getResources().getString(R.string.mirrorIsOpen))
                        .setDismissCallBack(new DialogCallback() {
                            @Override
                            public void callBack(Object... objects) {
                                if (!mirrorRequestAccept) {
                                    isMirrorVisible(false);
                                }
                            }
                        });
            }
            hotSpotDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread handler for route selection, navigation start, retries and dialog hiding.
     * onDestroy removes its pending posts and sets it to null.
     */
    private Handler handlerCal = new Handler(Looper.getMainLooper());
    private Handler handlerBack = new Handler(Looper.getMainLooper());

    /**
     * Closes the hot-spot dialog 500 ms after the call.
     */
    private void hideHotSpotDialog() {
        handlerCal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hotSpotDialog != null) {
                    hotSpotDialog.dismiss();
                }
            }
        }, 500);
    }

    /**
     * 处理鸿蒙投屏弹框
     */
    private void handleHarmony() {
        if (isHarmonyNoTips || !isHarmonyOs) {
            return;
        }
        isHarmonyNoTips = Utils.isHarmonyNoTips(this);
        if (isHarmonyNoTips) {
            return;
        }
        if (mirrorHarmonyDialog == null) {
            mirrorHarmonyDialog = new MirrorHarmonyDialog(this);
        }
        mirrorHarmonyDialog.showDialog(this);
    }

    /**
     * Start of the heartbeat grace window, reset on each start, retry, success and healthy beat.
     */
    private long lastHeartReConnectTime = 0;

    /**
     * Starts one Wi-Fi mirror attempt and is called again for each retry.
     */
    private void realStartMirror() {
        sendLog(TAG, "---realStartMirror");
        isMirrorVisible(true);
        setStopMirrorTips(STATUS_START);
        // On Harmony the whole parent, including TrafficProgressBar, is the mirrored view;
        // elsewhere it is the navigation view. The same choice goes to the SDK's start below.
        MapViewService.mapView = isHarmonyOs ? parentView : mAMapNaviView;
        // BIND_AUTO_CREATE creates the service if needed; the connection fills mMapViewBinder.
        bindService(new Intent(GDNaviMainActivity.this, MapViewService.class), mMapViewConnection, BIND_AUTO_CREATE);
        MapViewService.isStartMirror = true;
        handler = new MirrorResultHandler(this, this);
        // The full display size in pixels is passed as the mirror size.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        showHotSpotDialog();
        lastHeartReConnectTime = System.currentTimeMillis();
        MirrorSdkManager.getInstance()
                .init(this, Config.PORT, deviceKey)
                .start(isHarmonyOs ? parentView : mAMapNaviView, dm.widthPixels, dm.heightPixels, new IMirrorManager.Callback() {
                    @Override
                    public void onStartSuccess(boolean isReStart) {
                        // The callback may arrive off the UI thread, so view work goes through
                        // runOnUiThread; isReStart is not read.
                        lastHeartReConnectTime = System.currentTimeMillis();
                        sendLog(TAG, "开启投屏成功");
                        runOnUiThread(() -> {
                            isMirrorVisible(true);
                            try {
                                // The success dialog and the Harmony tip show only when the flag
                                // was still false, so a reconnect after an interruption does not
                                // repeat them.
                                if (!mirrorRequestAccept) {
                                    new Handler().postDelayed(() -> {
                                        HotSpotUtil.showMirrorWifiSuccess(GDNaviMainActivity.this);
                                        handleHarmony();
                                    }, 1000);
                                }
                                MapViewService.isStartMirror = mirrorRequestAccept = true;
                                hideHotSpotDialog();
                                setStopMirrorTips(STATUS_NAVI);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                sendLog(TAG, "onStartSuccess--" + e.getMessage());
                            }
                        });
                        //重置
                        mirrorConnectFailTime = 0;
                        mirrorConnectInterruptTime = 0;

                    }

                    @Override
                    public void onStartFailure(int errorCode, String desc) {
                        // Example: failure 1 stops the session and retries after 1.7 s; failure 2
                        // shows the handler's dialog; failure 3 and later show the final dialog.
                        runOnUiThread(() -> {
                            hideHotSpotDialog();
                            sendLog(TAG, "开启投屏失败，失败错误码:" + errorCode + " 失败错误码" + desc);
                            MapViewService.isStartMirror = mirrorRequestAccept = false;
                            mirrorConnectFailTime++;
                            //首次失败，直接重连
                            if (mirrorConnectFailTime == 1) {
                                sendLog(TAG, "---onMirrorHeart onStartFailure 1");
                                lastHeartReConnectTime = System.currentTimeMillis();
                                isMirrorVisible(false);
                                MirrorManager.getInstance().stop(false);
                                handlerCal.postDelayed(() -> {
                                    // Clearing the interrupt count before the retry lets a later
                                    // interruption reconnect by itself once more.
                                    mirrorConnectInterruptTime = 0;
                                    realStartMirror();
                                }, 1700);
                            } else if (mirrorConnectFailTime > 2) {//失败三次
                                hotSpotFailAgain();
                            } else {
                                sendLog(TAG, "onStartFailure handlerFailure");
                                handler.handlerFailure(errorCode, desc, GDNaviMainActivity.this, (ReactApplication) getApplicationContext(), new DialogCallback() {
                                    @Override
                                    public void callBack(Object... objects) {
                                        // A null result or true allows reconnecting, yet only the
                                        // no-response code retries; other codes leave the session
                                        // stopped.
                                        if (objects == null || (boolean) objects[0]) {//允许重新连接
                                            if (errorCode == StartFailure.FailureCode.START_FAILURE_CODE_REQUEST_NOT_RESPONSE) {
                                                lastHeartReConnectTime = System.currentTimeMillis();
                                                MirrorManager.getInstance().stop(false);
                                                sendLog(TAG, "onStartFailure handlerFailure true");
                                                handlerCal.postDelayed(() -> {
                                                    mirrorConnectInterruptTime = 0;
                                                    realStartMirror();
                                                }, 1700);
                                            }

                                        } else {
                                            isMirrorVisible(false);
                                            sendLog(TAG, "onStartFailure handlerFailure false");
                                        }
                                    }
                                });
                            }

                        });
                    }

                    @Override
                    public void printLog(String log, String s) {

                    }



                    @Override
                    public void onMirrorHeartTime(int heartTime) {
                        Log.d(TAG, "onMirrorHeartTime---" + heartTime);
                        // The heartbeat counter counts missed beats. The link is dropped only when
                        // at least 2 are missed and more than 4 s have passed since the last
                        // start, retry or healthy beat. For example, heartTime 2 at 5 s after a
                        // reset interrupts, while heartTime 2 at 3 s is ignored. This grace window
                        // keeps a fresh connection from being torn down while it is still
                        // settling.
                        if (heartTime >= 2 && System.currentTimeMillis() - lastHeartReConnectTime > 4000) {
                            mirrorInterrupt();
                        }
                        // A heartTime of 0 means a healthy beat, so the grace window restarts from
                        // now.
                        if (heartTime == 0) {
                            lastHeartReConnectTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onMirrorInterrupt() {
                        sendLog(TAG, "-onMirrorInterrupt");
                    }
                });
    }

    /**
     * Sends each message to logcat and to React Native's debug channel.
     */
    private void sendLog(String TAG, String s) {
        Log.d(TAG, s);
        NaviToRNUtil.sendDebug(this, TAG, s);
    }


    /**
     * routeId is applied on the first successful calculation only.
     */
    private boolean isFirst = true;
    /**
     * Consecutive route calculation failures; success resets it.
     */
    private int calculateRouteFailureTime = 0;

    private void mirrorInterrupt() {
        // The flags are cleared at once on the calling thread, before the UI work runs.
        mirrorRequestAccept = MapViewService.isStartMirror = false;
        runOnUiThread(() -> {
            sendLog(TAG, "投屏中断，请重新开始");
            try {
                isMirrorVisible(false);
                MirrorManager.getInstance().stop(false);
                hideHotSpotDialog();
                // A reconnect is automatic only when no start failure has happened since the last
                // success, and either currentType is MIRROR_BLE or this is the first interruption.
                // The counter is bumped before retrying, so a second interruption goes to the
                // failure dialog unless the retry succeeded in between, because onStartSuccess
                // sets it back to 0.
                if ((currentType == MirrorConfig.MIRROR_BLE || mirrorConnectInterruptTime == 0) && mirrorConnectFailTime == 0) {
                    handlerCal.postDelayed(() -> {
                        lastHeartReConnectTime = System.currentTimeMillis();
                        sendLog(TAG, "---onMirrorInterrupt 1");
                        mirrorConnectInterruptTime++;
                        mirrorConnectFailTime = 0;
                        realStartMirror();
                    }, 1700);

                } else {
                    sendLog(TAG, "handlerFailure");
                    handler.handlerFailure(StartFailure.FailureCode.START_FAILURE_CODE_CHANNEL_CLOSE,
                            StartFailure.FailureDesc.START_FAILURE_DESC_CHANNEL_CLOSE, this, (ReactApplication) getApplicationContext(), new DialogCallback() {
                        @Override
                        public void callBack(Object... objects) {

                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
                sendLog(TAG, "mirrorInterrupt: " + e.getMessage());
            }

        });
    }

    /**
     * Keeps the final failure dialog from opening twice while one is showing.
     */
    boolean isHotSpotFailAgainVisible = false;

    /**
     * Cancel hides the tip; confirm asks React Native to set up the hot spot again, stops the
     * mirror and closes the page.
     */
    private void hotSpotFailAgain() {
        if (isHotSpotFailAgainVisible) {
            return;
        }
        isHotSpotFailAgainVisible = true;
        HotSpotUtil.showMirrorWifiFailAgain(this, new DialogCallback() {
            @Override
            public void callBack(Object... objects) {
                isHotSpotFailAgainVisible = false;
                boolean isOk = (boolean) objects[0];
                if (!isOk) {
                    isMirrorVisible(false);
                } else {
                    NaviToRNUtil.sendReHotSpot(GDNaviMainActivity.this);
                    finishMirror();
                }
            }
        });
    }


    /**
     * Route states kept in routeCurrentType: PLANNING on a recalculation after leaving the route,
     * SUCCESS after a calculation succeeds.
     */
    private final int ROUTE_INIT = 0;
    private final int ROUTE_PLANNING = 1;
    private final int ROUTE_SUCCESS = 2;

    private long routeCurrentType = ROUTE_INIT;


    //高德定位
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Background location is enabled with notification id 2001 and the shared notification, so
     * updates go on with the app in the background.
     */
    private void initLocation() {
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        locationClient.enableBackgroundLocation(2001, com.galrenex.map.module.navi.LocationService.Utils.buildNotification(this));
    }

    /**
     * High accuracy with GPS first, a fix every 2 s, a 10 s network timeout, continuous updates
     * and cached fixes allowed. setLocationProtocol is static, so HTTP applies to every client.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(true);
        mOption.setHttpTimeOut(10000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        mOption.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(true);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * A null fix means the request failed and is only logged. Otherwise the position is stored,
     * and once navigation has reported a location and the mirror is accepted, the latest NaviInfo
     * is pushed again. About every 2 s the head unit is refreshed between navigation updates.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // 定位失败时loc为null
            if (aMapLocation != null) {
                double lat = aMapLocation.getLatitude();
                double lon = aMapLocation.getLongitude();
                Log.d(TAG, "locationListener--lat:" + lat + "-- lon:" + lon + " address:" + aMapLocation.getAddress());
                if (mCurrentLatLng == null) {
                    mCurrentLatLng = new NaviLatLng();
                }
                mCurrentLatLng.setLatitude(lat);
                mCurrentLatLng.setLongitude(lon);
                if (mCurrentNaviLocation != null) {
                    if (mirrorRequestAccept) {
                        sendMirrorNavigation(mCurrentNaviInfo, null);
                    }
                }
            } else {
                Log.i(TAG, "定位失败，loc is null");
            }
        }
    };

    private long lastCurrentChangeTime = System.currentTimeMillis();
    /**
     * True from startLocation until stopLocation or destroyLocation.
     */
    boolean isStartLocation = false;

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        super.onLocationChange(aMapNaviLocation);
        Log.d(TAG, "==navi onLocationChange current lat:" + aMapNaviLocation.getCoord().getLatitude() + "--lon:" + aMapNaviLocation.getCoord().getLongitude() + "--time:" + aMapNaviLocation.getTime() + "--isMatchNaviPath:" + aMapNaviLocation.isMatchNaviPath());
        mCurrentNaviLocation = aMapNaviLocation;
        if (mCurrentLatLng == null) {
            mCurrentLatLng = new NaviLatLng();
        }
        if (aMapNaviLocation != null && aMapNaviLocation.getCoord() != null) {
            mCurrentLatLng.setLatitude(aMapNaviLocation.getCoord().getLatitude());
            mCurrentLatLng.setLongitude(aMapNaviLocation.getCoord().getLongitude());
        }
    }

    /**
     * Needs initLocation first, since it uses locationClient and locationOption.
     */
    private void startLocation() {
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        isStartLocation = true;
    }

    /**
     * Both stopLocation and destroyLocation skip the client if it was never built.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.disableBackgroundLocation(true);
            locationClient.stopLocation();
        }
        isStartLocation = false;
    }

    private void destroyLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        isStartLocation = false;
    }

    @Override
    public void closeMirror() {
        Log.d("-----------", "---closeMirror");
        isMirrorVisible(false);
        mirrorRequestAccept = false;
        Log.d("-----------", "---closeMirror 1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // React Native is told that the page has gone back.
        EventEmitter.sendEventToRn("backToJsEmitter", null);
        if (currentType == MirrorConfig.MIRROR_WIFI) {
            try {
                // A Wi-Fi session is fully stopped; errors are swallowed so teardown goes on.
                MirrorManager.getInstance().realStop();
            } catch (Throwable e) {
                e.getMessage();
            }
        } else if (currentType == MirrorConfig.MIRROR_BLE) {
            if (bleRequestAccept) {
                NaviToRNUtil.sendNativeBleSmallNavigationSwitch(false);
            }
        }
        if (handlerCal != null) {
            // Removes pending retries, route selection and navigation starts so none of them runs
            // after destroy.
            handlerCal.removeCallbacksAndMessages(null);
            handlerCal = null;
        }
        if (hotSpotDialog != null) {
            hotSpotDialog.dismiss();
        }
        if (handlerBack != null) {
            handlerBack = null;
        }
        if (wifiUtils != null) {
            wifiUtils.onDestroy();
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        // Unbinds only if the service was connected, which means realStartMirror ran.
        if (mMapViewBinder != null) {
            unbindService(mMapViewConnection);
        }
        if (mTrafficProgressBar != null) {
            mTrafficProgressBar.onDestroy();
        }

        // Matches the registration in onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
        // Stops updates before releasing the client.
        stopLocation();
        destroyLocation();
    }

    @Override
    public void onEndEmulatorNavi() {
        super.onEndEmulatorNavi();
        Log.d(TAG, "---onEndEmulatorNavi");
        arriveDestination();
    }

    @Override
    public void onArriveDestination() {
        Log.d(TAG, "---onArriveDestination");
        arriveDestination();
    }

    /**
     * Two seconds after arrival the session ends for the active mode: BLE through endBleNavi,
     * Wi-Fi by stopping the SDK and hiding the tip. The page stays open.
     */
    private void arriveDestination() {
        if (handlerBack == null) {
            handlerBack = new Handler(Looper.getMainLooper());
        }
        handlerBack.postDelayed(() -> {
            if (currentType == MirrorConfig.MIRROR_BLE) {
                endBleNavi();
            } else if (currentType == MirrorConfig.MIRROR_WIFI) {
                MirrorSdkManager.getInstance().stop(false);
                isMirrorVisible(false);
                mirrorRequestAccept = false;
            }
        }, 2000);
    }

    @Override
    protected void naviQuit() {
        quitActivity();
    }

    /**
     * 退出卸载
     */

    private void quitActivity() {
        if (currentType == MirrorConfig.MIRROR_BLE) {
            if (bleRequestAccept) {
                MirrorBleDialogUtil.showQuitNavi(this, new DialogCallback() {
                    @Override
                    public void callBack(Object... objects) {
                        boolean isOk = (boolean) objects[0];
                        if (isOk) {
                            finish();
                        }
                    }
                });
            } else {
                finish();//蓝牙
            }
        } else if (currentType == MirrorConfig.MIRROR_WIFI) {
            if (mirrorRequestAccept) {//投屏成功
                HotSpotUtil.showQuitNavi(this, new DialogCallback() {
                    @Override
                    public void callBack(Object... objects) {
                        boolean isOk = (boolean) objects[0];
                        if (isOk) {
                            finishMirror();
                        }
                    }
                });
            } else {//投屏失败
                finishMirror();
            }
        } else {
            finish();//未投屏
        }
    }

    /**
     * 停止投屏，延时关闭页面
     */
    private void finishMirror() {
        MirrorSdkManager.getInstance().stop(false);
        mirrorRequestAccept = false;
        handlerBack.postDelayed(() -> finish(), 1300);
    }


    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        Log.d(TAG, "onInitNaviSuccess=======" + ridingType);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);
        if (routeId > -1 && isFirst) {
            mAMapNavi.selectRouteId(routeId);
            isFirst = false;
        }
        calculateRouteFailureTime = 0;
        Log.d(TAG, "onCalculateRouteSuccess=======");
        routeCurrentType = ROUTE_SUCCESS;
        handlerCal.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAMapNavi.startNavi(1);
            }
        }, 500);

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        Log.d(TAG, "GDNaviMain onCalculateRouteFailure=" + i);
        //再次重试
        calculateRouteFailureTime++;
        if (calculateRouteFailureTime > 2) {
            if (mCurrentLatLng != null) {
                calculateRouteFailureTime = 0;
                calculateRoute(mCurrentLatLng.getLatitude(), mCurrentLatLng.getLongitude(), false);
            }
        } else {
            calculateRoute(startPt.getLatitude(), startPt.getLongitude(), true);
        }
    }


    @Override
    public void onReCalculateRouteForYaw() {
        super.onReCalculateRouteForYaw();
        Log.d(TAG, "onReCalculateRouteForYaw--");
        routeCurrentType = ROUTE_PLANNING;
        if (mirrorRequestAccept) {
            // the old route's guidance no longer holds: the head unit shows that a new one is planned
            sendMirrorNavigation(null, getString(R.string.mirrorReCalculateRoute));
        }
    }

    /**
     * Guidance for the head unit of an accepted Wi-Fi session: the fields of naviInfo, where there
     * is one, and a tip.
     */
    private void sendMirrorNavigation(NaviInfo naviInfo, String tipText) {
        NavigationData data = new NavigationData();
        // ridingType 2 is the motorcycle; bicycles and electric bikes are both bikes
        data.setNaviType(ridingType == 2 ? NavigationData.NAVI_TYPE_MOTOR : NavigationData.NAVI_TYPE_BIKE);
        data.setTipText(tipText);
        if (naviInfo != null) {
            data.setIconType(String.valueOf(naviInfo.getIconType()));
            data.setCurStepRetainDistance(String.valueOf(naviInfo.getCurStepRetainDistance()));
            data.setNextRoadName(naviInfo.getNextRoadName());
            data.setPathRetainTime(String.valueOf(naviInfo.getPathRetainTime()));
            data.setPathRetainDistance(String.valueOf(naviInfo.getPathRetainDistance()));
        }
        // The data goes to the mirror SDK.
        MirrorSdkManager.getInstance().sendNavigationData(data);
    }

    /**
     * Latest guidance, read when BLE is accepted and by the location listener.
     */
    private NaviInfo mCurrentNaviInfo;

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        super.onNaviInfoUpdate(naviInfo);
        if (bleRequestAccept) {
            NaviToRNUtil.sendNaviInfo(this, naviInfo.getIconType(), naviInfo.getCurStepRetainDistance());
        }
        mCurrentNaviInfo = naviInfo;
        Log.d(TAG, "getCurrentRoadName" + naviInfo.getCurrentRoadName() +
                ",getCurrentSpeed:" + naviInfo.getCurrentSpeed() +
                ",getIconType:" + naviInfo.getIconType() +
                ",getNaviType:" + naviInfo.getNaviType() +
                ",getNextRoadName:" + naviInfo.getNextRoadName() +
                ",getPathRetainDistance:" + naviInfo.getPathRetainDistance() +
                ",getPathRetainTime:" + naviInfo.getPathRetainTime() +
                ",getCurStepRetainDistance:" + naviInfo.getCurStepRetainDistance() +
                ",getRouteRemainLightCount:" + naviInfo.getRouteRemainLightCount() +
                ","
        );
        if (mTrafficProgressBar != null) {
            //传入信息更新进度条
            int allLength = mAMapNavi.getNaviPath().getAllLength();
            List<AMapTrafficStatus> list = mAMapNavi.getTrafficStatuses(0, 0);
            mTrafficProgressBar.update(allLength, naviInfo.getPathRetainDistance(), list);
        }

    }

    /**
     * Closes the hot-spot dialog. On success it adopts the held Wi-Fi name and password and starts
     * the mirror.
     */
    private void handleWifiConfigStatus(boolean status) {
        isConfigWifiSuccess = status;
        if (hotSpotDialog != null) {
            hotSpotDialog.dismiss();
        }
        if (isConfigWifiSuccess) {
            wifiName = wifiNameTemp;
            wifiPassword = wifiPasswordTemp;
            realStartMirror();
        }
    }

    /**
     * In BLE mode the link state becomes the accepted flag. On loss a dialog offers to reconnect,
     * which asks React Native to reconnect and closes the page.
     */
    private void handleBleStatus(boolean status) {
        isBleConnect = status;
        if (currentType == MirrorConfig.MIRROR_BLE) {
            bleRequestAccept = status;
            if (!status) {
                MirrorBleDialogUtil.showBleInterrupt(this, new DialogCallback() {
                    @Override
                    public void callBack(Object... objects) {
                        boolean isOk = (boolean) objects[0];
                        if (isOk) {
                            NaviToRNUtil.sendReBleConnect(GDNaviMainActivity.this);
                            finish();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onBackPressed() {
        long tempTime = System.currentTimeMillis();
        // 如果两次按键时间间隔大于退出间隔，则不退出
        if (tempTime - lastBackPressed > QUIT_INTERVAL) {
            lastBackPressed = tempTime;
            Toast.makeText(this, "再按一次退出导航", Toast.LENGTH_LONG).show();
        } else { // 否则退出程序
            quitActivity();
        }
    }


    //监听返回键 关闭
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > QUIT_INTERVAL) {
                Toast.makeText(this, "再按一次退出导航", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                quitActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads NaviCommand and status, where status 1 means true and a missing status counts as 0.
     * WifiConfig and naviInfo are ignored, and any exception, such as a null command, is caught
     * and logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive===");
            try {
                if (intent.hasExtra("NaviCommand")) {
                    String command = intent.getStringExtra("NaviCommand");
                    int status = intent.getIntExtra("status", 0);
                    Log.d(TAG, "js onReceive===command:" + command + "--status:" + status);
                    if (command.equals("BleConnect")) {
                        handleBleStatus(status == 1);
                    } else if (command.equals("WifiConfig")) {
                    } else if (command.equals("naviInfo")) {
                    } else if (command.equals("BleSmallNavigationSwitch")) {
                        handleRNMirrorBle(status == 1);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }
    };
}
