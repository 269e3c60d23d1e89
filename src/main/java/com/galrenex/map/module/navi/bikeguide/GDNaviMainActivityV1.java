/*
 * Runs turn-by-turn navigation on the AMap navigation view between the start and end points it
 * inherits, and offers optional screen mirroring of that view over a Wi-Fi hotspot or over
 * Bluetooth. The start button leads to a mode choice when both modes are allowed; Bluetooth mode
 * asks the React Native side (through NaviToRNUtil) to connect, and Wi-Fi mode needs hotspot
 * credentials, which are sent over a Bluetooth link first when none are stored. Results come back
 * as "action_navi_listener" broadcasts carrying a NaviCommand and a status, and they drive the
 * shared flags isBleConnect, isConfigWifiSuccess, mirrorRequestAccept and bleRequestAccept. Once a
 * link is accepted, camera moves and map taps are passed to the mirror SDK in Wi-Fi mode, and
 * navigation info is sent out in Bluetooth mode. A partial wake lock and the receiver are set up
 * in onCreate and released in onDestroy.
 */
package com.galrenex.map.module.navi.bikeguide;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPoi;
import com.facebook.react.ReactApplication;
import com.galrenex.libmirror.MirrorSdkManager;
import com.galrenex.libmirror.core.manager.IMirrorManager;
import com.galrenex.libmirror.core.manager.MirrorManager;
import com.galrenex.libmirror.core.manager.StartFailure;
import com.galrenex.libmirror.core.send.Config;
import com.galrenex.map.R;
import com.galrenex.map.module.navi.EventEmitter;
import com.galrenex.map.module.navi.LocationService.MapViewService;
import com.galrenex.map.module.navi.mirror.DialogCallback;
import com.galrenex.map.module.navi.mirror.HotSpotUtil;
import com.galrenex.map.module.navi.mirror.MirrorBleDialogUtil;
import com.galrenex.map.module.navi.mirror.MirrorConfig;
import com.galrenex.map.module.navi.mirror.MirrorDialog;
import com.galrenex.map.module.navi.mirror.MirrorModelDialog;
import com.galrenex.map.module.navi.mirror.MirrorPage;
import com.galrenex.map.module.navi.mirror.MirrorResultHandler;
import com.galrenex.map.module.navi.mirror.NaviToRNUtil;
import com.galrenex.map.module.navi.mirror.WifiConfigDialog;

public class GDNaviMainActivityV1 extends GDNaviBaseActivity implements MirrorPage {

    /**
     * The log tag reuses the base activity's name, so this class logs under the same tag as its
     * parent.
     */
    private String TAG = "GDNaviBaseActivity";
    private AMapNaviViewOptions mAMapNaviViewOptions;
    /**
     * Timestamp of the last BACK key press, read only by onKeyDown; onBackPressed keeps its own
     * timestamp in lastBackPressed.
     */
    private long mExitTime;
    private long lastBackPressed;
    // 投屏是否连接成功了
    private boolean mirrorRequestAccept = false;
    // 蓝牙是否连接成功了
    private boolean bleRequestAccept = false;
    private MirrorModelDialog mModelDialog;
    /**
     * Holds the MirrorConfig mode the user picked, or 0 before any pick; it decides what the stop
     * button does, which tip text shows and whether map events reach the mirror SDK.
     */
    private int currentType = 0;//是否选择了模式
    private ImageView ivStopMirror;

    private LinearLayout layStartMirror, layStopMirror;//开启投屏按钮
    private TextView tvStopMirror;
    /**
     * Set only from the BleConnect broadcast result or cleared by closeBle; realStartMirror checks
     * it to skip the Bluetooth step before hotspot configuration.
     */
    private boolean isBleConnect = false;
    private MirrorDialog bleConnectDialog;
    private MirrorDialog hotSpotDialog;
    private WifiConfigDialog wifiConfigDialog;
    private MirrorResultHandler handler;
    /**
     * True only after a WifiConfig broadcast reports success; a not-responding start failure sets
     * it back to false.
     */
    private boolean isConfigWifiSuccess;
    /**
     * Credentials typed into the config dialog wait here and are copied into wifiName and
     * wifiPassword only when the WifiConfig broadcast reports success.
     */
    private String wifiNameTemp;
    private String wifiPasswordTemp;
    /**
     * Counts consecutive not-responding start failures; a successful start resets it to 0, and at
     * 3 the stored credentials are cleared.
     */
    private int mirrorConnectFailTime = 0;
    private RelativeLayout parentView;
    private View mMirrorTipView;
    private PowerManager.WakeLock wakeLock;
    /**
     * Two back presses within this many milliseconds (2000) close the screen.
     */
    private static final int QUIT_INTERVAL = 2000;
    /**
     * The Bluetooth connect dialog closes by itself after 60 000 ms, and the hotspot dialog below
     * after 30 000 ms.
     */
    private static final long BLE_CONNECT_TIME_OUT = 1000 * 60;
    private static final long HOT_SPOT_TIME_OUT = 1000 * 30;

    // 开启投屏  or 导航
    private static int STATUS_START = 0;
    /**
     * STATUS_START, STATUS_MIRROR and STATUS_NAVI are only compared inside setStopMirrorTips to
     * pick the tip text.
     */
    private static int STATUS_MIRROR = 1;
    private static int STATUS_NAVI = 2;
    private TextureView textureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The navigation view must get onCreate with the saved state before its map gets
        // listeners, and the route is requested before the mirror overlay is added on top of the
        // same parentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_gd_main);
        parentView = findViewById(R.id.parentView);
        mAMapNaviView = findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        initEvent();
        initNaviOptions();//自定义导航地图
        calculateRoute();
        addMirrorView();

        // 保持CPU唤醒
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off so navigation
        // continues; it is held until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, GDNaviMainActivityV1.class.getName());
        if (null != wakeLock) {
            wakeLock.acquire();
        }
        // 添加广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_navi_listener");
        // From API 33 a receiver needs an export flag; NOT_EXPORTED limits it to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Camera-change events reach the mirror SDK only after a Wi-Fi mirror session is accepted,
     * while a map tap forces a capture whenever Wi-Fi mode is selected, even before acceptance.
     */
    private void initEvent() {
        mAMapNaviView.setAMapNaviViewListener(this);

        mAMapNaviView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            //在进行地图移动,旋转操作时，此方法会被调用
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.i("Location", "地图变化开始");
                if (mirrorRequestAccept && currentType == MirrorConfig.MIRROR_WIFI) {
                    MirrorSdkManager.getInstance().setMapIsChange(true);
                }
            }

            //在进行地图移动,旋转操作完成时，此方法会被调用
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.i("Location", "地图变化结束");
                if (mirrorRequestAccept && currentType == MirrorConfig.MIRROR_WIFI) {
                    MirrorSdkManager.getInstance().setMapIsChange(false);
                }
            }
        });
        mAMapNaviView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (currentType == MirrorConfig.MIRROR_WIFI) {
                    MirrorSdkManager.getInstance().setForceCapture(true);
                }
            }
        });

    }

    /**
     * Builds the view options once and applies them to the navigation view; later changes to
     * mAMapNaviViewOptions take effect only if setViewOptions is called again.
     */
    private void initNaviOptions() {
        mAMapNaviViewOptions = new AMapNaviViewOptions();
        //走过的路线置灰
        mAMapNaviViewOptions.setAfterRouteAutoGray(true);
        //车道线
        mAMapNaviViewOptions.setLaneInfoShow(true);
        //自动全览模式
        mAMapNaviViewOptions.setAutoDisplayOverview(true);

        mAMapNaviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_start));
        mAMapNaviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_end));
        //设置导航界面UI显示的配置项
        mAMapNaviView.setViewOptions(mAMapNaviViewOptions);

    }


    private void calculateRoute() {
        LatLng startLatLng = new LatLng(startPt.getLatitude(), startPt.getLongitude());
        LatLng endLatLng = new LatLng(endPt.getLatitude(), endPt.getLongitude());
        // ridingType 0 is bicycle, 1 is e-bike and 2 is driving with car info. Any other value
        // calculates nothing. Navigation starts once a route is calculated.
        if (ridingType == 0) {//自行车
            mAMapNavi.calculateRideRoute(new NaviPoi("", startLatLng, "")
                    , new NaviPoi("", endLatLng, ""), TravelStrategy.MULTIPLE);

        } else if (ridingType == 1) {//电动车
            Log.d(TAG, "=====calculateRideRoute=");

            mAMapNavi.calculateEleBikeRoute(new NaviPoi("", startLatLng, "")
                    , new NaviPoi("", endLatLng, ""), TravelStrategy.MULTIPLE);

        } else if (ridingType == 2) {
            Log.d(TAG, "=====calculateDriveRoute=");

            // Car info is set on the navigator before calculateDriveRoute so that this drive route
            // is calculated with it; no waypoints are passed and the strategy is 0.
            AMapCarInfo carInfo = new AMapCarInfo();
            carInfo.setCarType("11");
            carInfo.setMotorcycleCC(100);
            carInfo.setCarNumber("");
            mAMapNavi.setCarInfo(carInfo);
            mAMapNavi.calculateDriveRoute(new NaviPoi("", startLatLng, "")
                    , new NaviPoi("", endLatLng, ""), null, 0);
        }


    }

    /**
     * With MIRROR_NONE the overlay is never inflated, so the start and stop layouts stay null and
     * no mirror control appears.
     */
    private void addMirrorView() {
        if (wifiType == MirrorConfig.MIRROR_NONE) return;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mMirrorTipView = layoutInflater.inflate(R.layout.layout_navigation, null, false);
        layStartMirror = mMirrorTipView.findViewById(R.id.layStartMirror);
        ivStopMirror = mMirrorTipView.findViewById(R.id.iv_close_mirror);
        layStopMirror = mMirrorTipView.findViewById(R.id.layStopMirror);
        tvStopMirror = mMirrorTipView.findViewById(R.id.tvStopMirror);
        layStartMirror.setOnClickListener(view -> handlerClickMirror());
        ivStopMirror.setOnClickListener(view -> {
            if (currentType == MirrorConfig.MIRROR_WIFI) {
                // The result handler exists once a mirror session has been started.
                if (handler != null) {
                    handler.handleBack(this);
                }
            } else if (currentType == MirrorConfig.MIRROR_BLE) {
                closeBle();
            }
        });
        // The overlay fills the parent above the navigation view, and it starts with only the
        // start button showing.
        parentView.addView(mMirrorTipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        isMirrorVisible(false);
    }

    /**
     * The flags are reset only when the user confirms quitting, so a later Wi-Fi start has to
     * connect Bluetooth again.
     */
    private void closeBle() {
        MirrorBleDialogUtil.showQuitBle(this, new DialogCallback() {
            @Override
            public void callBack(Object... params) {
                boolean isQuit = (boolean) params[0];
                if (isQuit) {
                    isMirrorVisible(false);
                    isBleConnect = false;
                    bleRequestAccept = false;
                }
            }
        });
    }

    /**
     * When both modes are allowed the user picks one in a dialog; otherwise the single allowed
     * mode starts at once.
     */
    private void handlerClickMirror() {
        if (wifiType == MirrorConfig.MIRROR_BOTH) {
            showModelDialog();
        } else if (wifiType == MirrorConfig.MIRROR_BLE) {
            handlerMirrorBle();
        } else if (wifiType == MirrorConfig.MIRROR_WIFI) {
            handlerMirrorHotSpot();
        }
    }

    private void handlerMirrorBle() {
        // currentType is set before setStopMirrorTips so the Bluetooth text is chosen; if
        // Bluetooth is off and the user agrees, the enable request returns through
        // onActivityResult with REQUEST_BLE.
        currentType = MirrorConfig.MIRROR_BLE;
        isMirrorVisible(true);
        setStopMirrorTips(STATUS_START);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            sendBleConnectQuestToRN();
        } else {
            MirrorBleDialogUtil.showBleConnect(this, new DialogCallback() {
                @Override
                public void callBack(Object... params) {
                    boolean isOk = (boolean) params[0];
                    if (isOk) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, MirrorConfig.REQUEST_BLE);
                    } else {
                        isMirrorVisible(false);
                    }
                }
            });

        }
    }

    private void handlerMirrorHotSpot() {
        // Ignored while a Wi-Fi mirror session is already accepted, so a second tap cannot start
        // another session.
        if (mirrorRequestAccept) return;
        currentType = MirrorConfig.MIRROR_WIFI;
        startMirror();
    }

    private void isMirrorVisible(boolean isVisible) {
        Log.d(TAG,"isMirrorVisible==="+isVisible);
        // The start and stop layouts are toggled together, so exactly one of them shows.
        if (isVisible) {
            layStartMirror.setVisibility(View.GONE);
            layStopMirror.setVisibility(View.VISIBLE);

        } else {
            layStartMirror.setVisibility(View.VISIBLE);
            layStopMirror.setVisibility(View.GONE);
        }
    }


    /**
     * Examples: Wi-Fi with STATUS_MIRROR shows mirrorHotSpotStating; Bluetooth with STATUS_START
     * or STATUS_MIRROR shows mirrorOpening, and only STATUS_NAVI shows mirrorBleNaving.
     */
    private void setStopMirrorTips(int status) {

        if (currentType == MirrorConfig.MIRROR_WIFI) {
            if (status == STATUS_START) {
                tvStopMirror.setText(getResources().getString(R.string.mirrorHotSpotOpening));
            } else if (status == STATUS_MIRROR) {
                tvStopMirror.setText(getResources().getString(R.string.mirrorHotSpotStating));
            } else {
                tvStopMirror.setText(getResources().getString(R.string.mirrorHotSpotNaving));
            }
        } else {
            tvStopMirror.setText((status == STATUS_NAVI) ? getResources().getString(R.string.mirrorBleNaving) : getResources().getString(R.string.mirrorOpening));
        }
    }

    /**
     * The dialog and its listener are built once and reused; mode 1 chooses Bluetooth and any
     * other mode chooses the hotspot.
     */
    private void showModelDialog() {
        if (mModelDialog == null) {
            mModelDialog = new MirrorModelDialog(this);
            mModelDialog.setOnMirrorModelDialogListener(new MirrorModelDialog.OnMirrorModelDialogListener() {
                        @Override
                        public void onMirrorModelDialogListener(int mode) {
                            Log.d(TAG, "===onMirrorModelDialogListener:" + mode);
                            if (mode == 1) {
                                handlerMirrorBle();
                            } else {
                                handlerMirrorHotSpot();
                            }
                        }
                    });
        }
        mModelDialog.showDialog(this);
    }

    /**
     * 开启Wifi投屏之前检测是否有悬浮窗权限(android6.0以上才有)
     */
    private void startMirror() {
        // Without overlay permission the settings screen is opened and nothing else happens, so
        // the user has to tap start again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0以上需要检测权限
            if (Settings.canDrawOverlays(getApplicationContext())) {//有悬浮窗权限，开启投屏
                isMirrorVisible(true);
                setStopMirrorTips(STATUS_START);
                realStartMirror();
            } else {
                //若没有权限，提示获取.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {//SDK在6.0以下，默认直接拥有悬浮窗权限
            isMirrorVisible(true);
            setStopMirrorTips(STATUS_START);
            realStartMirror();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the Bluetooth-only path and the Wi-Fi path request Bluetooth with REQUEST_BLE, so
        // either one continues here: OK sends the connect request, anything else hides the stop
        // layout.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "================onActivityResult resultCode：" + resultCode + "--resultCode" + requestCode);
        if (requestCode == MirrorConfig.REQUEST_BLE) {
            if (resultCode == RESULT_OK) {
                sendBleConnectQuestToRN();
            } else {
                isMirrorVisible(false);
            }
        }
    }

    /**
     * The connect request goes out on every call, but the waiting dialog is built only once; when
     * it dismisses while still unconnected and its first param is false, the failure dialog
     * follows.
     */
    private void sendBleConnectQuestToRN() {
        NaviToRNUtil.sendBleConnect(this);
        if (bleConnectDialog == null) {
            bleConnectDialog = new MirrorDialog(this)
                    .setDismissTime(BLE_CONNECT_TIME_OUT)
                    .isShowClose(true)
                    .isShowTime(true)
                    .setStatus(MirrorDialog.STATUS_LOADING)
                    .setTips(getResources().getString(R.string.mirrorBleConnecting))
                    .setDismissCallBack(new DialogCallback() {
                        @Override
                        public void callBack(Object... params) {
                            if (!isBleConnect) {
                                boolean isCancel = (boolean) params[0];
                                if (!isCancel) {
                                    handleBleFail();
                                }
                            }
                        }
                    });
        }
        bleConnectDialog.show();
    }

    /**
     * Retrying loops back to sendBleConnectQuestToRN, which sends a new request and shows the same
     * waiting dialog again.
     */
    private void handleBleFail() {
        MirrorBleDialogUtil.showBleFail(this, new DialogCallback() {
            @Override
            public void callBack(Object... params) {
                boolean isTryAgain = (boolean) params[0];
                if (isTryAgain) {
                    sendBleConnectQuestToRN();
                } else {
                    isMirrorVisible(false);
                }
            }
        });

    }

    /**
     * On submit, the credentials go out through NaviToRNUtil, are kept in the temp fields until
     * the WifiConfig broadcast arrives, and the 30-second waiting dialog opens.
     */
    private void configHotSpot() {
        if (wifiConfigDialog == null) {
            wifiConfigDialog = new WifiConfigDialog(this);
            wifiConfigDialog.setOnWifiConfigDialogListener(new WifiConfigDialog.OnWifiConfigDialogListener() {
                @Override
                public void onWifiConfigDialogListener(String wifiName, String wifiPassword) {
                    NaviToRNUtil.sendHotSpot(GDNaviMainActivityV1.this, wifiName, wifiPassword);
                    wifiNameTemp = wifiName;
                    wifiPasswordTemp = wifiPassword;
                    showHotSpotDialog();
                }

                @Override
                public void onDismiss() {
                    isMirrorVisible(false);
                }
            });
        }
        wifiConfigDialog.showDialog(this);
    }

    /**
     * When the dialog dismisses, whether by timeout, by close or by handleWifiConfigStatus, the
     * stop layout is hidden unless configuration already succeeded.
     */
    private void showHotSpotDialog() {
        if (hotSpotDialog == null) {
            hotSpotDialog = new MirrorDialog(this)
                    .isShowClose(true)
                    .setDismissTime(HOT_SPOT_TIME_OUT)
                    .setStatus(MirrorDialog.STATUS_LOADING)
                    .setTips(getResources().getString(R.string.mirrorHotSpotOpening))
                    .setDismissCallBack(new DialogCallback() {
                        @Override
                        public void callBack(Object... params) {
                            if (!isConfigWifiSuccess) {
                                isMirrorVisible(false);
                            }
                        }
                    });
        }
        hotSpotDialog.show();
    }

    /**
     * 开启投屏
     */
    private void realStartMirror() {

        // Mirroring starts if configuration succeeded or either credential is non-empty; for
        // example a stored name with an empty password is enough. Otherwise credentials are first
        // sent over a Bluetooth link: an existing link goes straight to configHotSpot, and a new
        // link leads through handleBleStatus, configHotSpot and handleWifiConfigStatus back to
        // this method.
        if (isConfigWifiSuccess || !TextUtils.isEmpty(wifiName) || !TextUtils.isEmpty(wifiPassword)) {
            isMirrorVisible(true);
            setStopMirrorTips(STATUS_NAVI);
            // The service reads the navigation view from a static field, so it is assigned before
            // binding; the binding is undone in onDestroy only if the binder has arrived.
            MapViewService.mapView = mAMapNaviView;
            Intent mapViewservice = new Intent(this, MapViewService.class);
            bindService(mapViewservice, mMapViewConnection, Context.BIND_AUTO_CREATE);
            MapViewService.isStartMirror = true;
            // A new result handler is made for each start; the stop button and the callbacks below
            // use the latest one.
            handler = new MirrorResultHandler(this, this);
            // The full display size in pixels is passed as the width and height of the mirrored
            // view.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            //1.初始化投屏SDK入口类，获取实例
            MirrorSdkManager.getInstance().init(this, Config.PORT)
                    //2.传入投屏视图宽高
                    .start(mAMapNaviView, dm.widthPixels, dm.heightPixels, new IMirrorManager.Callback() {
                        @Override
                        public void onStartSuccess(boolean isReStart) {
                            // The callback may come off the UI thread, so view changes are posted
                            // with runOnUiThread. On a first start the session is stopped and
                            // restarted after 1000 ms with reStart(true); the fail counter resets
                            // here.
                            Log.i(TAG, "开启投屏成功");
                            MapViewService.isStartMirror = mirrorRequestAccept = true;
                            //更新界面
                            runOnUiThread(() -> {
                                isMirrorVisible(true);
                                setStopMirrorTips(STATUS_NAVI);
                                if (!isReStart) {
                                    handler.handleSuccess(GDNaviMainActivityV1.this);
                                    MirrorManager.getInstance().realStop();
                                    new Handler().postDelayed(() -> MirrorManager.getInstance().reStart(true), 1000);
                                }
                            });
                            mirrorConnectFailTime = 0;

                        }

                        @Override
                        public void onStartFailure(int errorCode, String msg) {
                            // The handler shows the failure, and its callback hides the stop
                            // layout only for a non-null result whose first value is false. Trace:
                            // three not-responding failures in a row take the counter from 0 to 3
                            // and empty both credentials, and isConfigWifiSuccess is already
                            // false, so the next start takes the Bluetooth configuration branch.
                            runOnUiThread(() -> {
                                Log.i(TAG, "开启投屏失败，失败错误码:" + errorCode + " 失败错误原因" + msg);
                                MapViewService.isStartMirror = mirrorRequestAccept = false;
                                handler.handlerFailure(errorCode, msg, GDNaviMainActivityV1.this, (ReactApplication) getApplicationContext(), new DialogCallback() {
                                    @Override
                                    public void callBack(Object... params) {
                                        if (params != null) {
                                            boolean isSuccess = (boolean) params[0];
                                            if (!isSuccess) {
                                                isMirrorVisible(false);
                                            }
                                        }
                                    }
                                });
                                if (errorCode == StartFailure.FailureCode.START_FAILURE_CODE_REQUEST_NOT_RESPONSE) {
                                    isConfigWifiSuccess = false;
                                    mirrorConnectFailTime++;
                                    // 连续失败3次后清空热点信息
                                    if (mirrorConnectFailTime >= 3) {
                                        wifiName = "";
                                        wifiPassword = "";
                                    }
                                }
                            });

                        }

                        //投屏中断
                        @Override
                        public void onMirrorInterrupt() {
                            //更新界面
                            runOnUiThread(() -> {
                                // An interrupted channel stops the session with stop(false),
                                // clears both flags and reports a channel-close failure whose
                                // dialog callback does nothing.
                                Log.i(TAG, "投屏中断，请重新开始");
                                MirrorManager.getInstance().stop(false);
                                MapViewService.isStartMirror = mirrorRequestAccept = false;
                                handler.handlerFailure(StartFailure.FailureCode.START_FAILURE_CODE_CHANNEL_CLOSE,
                                        StartFailure.FailureDesc.START_FAILURE_DESC_CHANNEL_CLOSE, GDNaviMainActivityV1.this, (ReactApplication) getApplicationContext(), new DialogCallback() {
                                    @Override
                                    public void callBack(Object... params) {
                                    }
                                });
                            });
                        }

                        //心跳包回复时间
                        @Override
                        public void onMirrorHeartTime(int responseTime) {

                        }

                        //打印日志
                        @Override
                        public void printLog(String tag, String msg) {

                        }
                    });
        } else {
            if (isBleConnect) {
                configHotSpot();
            } else {
                HotSpotUtil.showWifiBleTips(this, new DialogCallback() {
                    @Override
                    public void callBack(Object... params) {
                        boolean isOk = (boolean) params[0];
                        if (isOk) {
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (bluetoothAdapter.isEnabled()) {
                                sendBleConnectQuestToRN();
                            } else {
                                Intent enableBtIntent = new Intent(
                                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, MirrorConfig.REQUEST_BLE);
                            }
                        } else {
                            isMirrorVisible(false);
                        }
                    }
                });
            }
        }

    }

    /**
     * Called back through MirrorPage; it only hides the stop layout and leaves the flags as they
     * are.
     */
    @Override
    public void closeMirror() {
        isMirrorVisible(false);
    }

    @Override
    protected void onDestroy() {
        // The JS side is told the screen closed through the "backToJsEmitter" event, and then the
        // wake lock, the service binding and the receiver are released.
        super.onDestroy();
        EventEmitter.sendEventToRn("backToJsEmitter", null);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (mMapViewBinder != null) {

            unbindService(mMapViewConnection);
        }
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; onDestroy uses it to
     * decide whether to unbind.
     */
    private MapViewService.MapViewBinder mMapViewBinder;

    private ServiceConnection mMapViewConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 服务连接创建
            mMapViewBinder = (MapViewService.MapViewBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 服务断开连接
            mMapViewBinder = null;
        }
    };


    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        Log.d(TAG, "onInitNaviSuccess=======" + ridingType);

    }


    /**
     * A route id above -1, from the parent, is selected before navigation starts, so the
     * calculated route used is the chosen one.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);
        if (routeId > -1) {
            mAMapNavi.selectRouteId(routeId);
        }
        mAMapNavi.startNavi(1);//开启导航

        Log.d(TAG, "onCalculateRouteSuccess=======");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        super.onReCalculateRouteForYaw();
    }


    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        super.onLocationChange(aMapNaviLocation);
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        super.onNaviInfoUpdate(naviInfo);
        // Only set true after a Bluetooth connect succeeds outside Wi-Fi mode, so icon type and
        // remaining distance go out only in Bluetooth mirroring.
        if (bleRequestAccept) {
            NaviToRNUtil.sendNaviInfo(this, naviInfo.getIconType(), naviInfo.getPathRetainDistance());
        }
        Log.d(TAG,
                "getCurrentRoadName" + naviInfo.getCurrentRoadName() +
                        ",getCurrentSpeed:" + naviInfo.getCurrentSpeed() +
                        ",getIconType:" + naviInfo.getIconType() +
                        ",getNaviType:" + naviInfo.getNaviType() +
                        ",getNextRoadName:" + naviInfo.getNextRoadName() +
                        ",getPathRetainDistance:" + naviInfo.getPathRetainDistance() +
                        ",getPathRetainTime:" + naviInfo.getPathRetainTime() +
                        ",getRouteRemainLightCount:" + naviInfo.getRouteRemainLightCount() +
                        "," +

                        "");
    }

    /**
     * The flag is set before dismissing so the dismiss callback already sees success and keeps the
     * stop layout; credentials are kept and mirroring restarts only on success.
     */
    private void handleWifiConfigStatus(boolean isSuccess) {
        isConfigWifiSuccess = isSuccess;
        if (hotSpotDialog != null)
            hotSpotDialog.dismiss();
        if (isSuccess) {
            wifiName = wifiNameTemp;
            wifiPassword = wifiPasswordTemp;
            realStartMirror();
        }
    }

    /**
     * isBleConnect is set before dismissing so a successful connect does not trigger the failure
     * dialog. After the success dialog, Wi-Fi mode continues to hotspot configuration and
     * Bluetooth mode starts forwarding navigation info.
     */
    private void handleBleStatus(boolean isSuccess) {
        isBleConnect = isSuccess;
        if (bleConnectDialog != null)
            bleConnectDialog.dismiss();
        if (isSuccess) {
            HotSpotUtil.showBleConnectSuccess(this, new DialogCallback() {
                @Override
                public void callBack(Object... params) {
                    if (currentType == MirrorConfig.MIRROR_WIFI) {
                        configHotSpot();
                    } else {
                        bleRequestAccept = true;
                    }
                }
            });
        } else {
            bleRequestAccept = false;
        }
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status counts as 0, which is failure; "naviInfo" is accepted but ignored,
            // and any Throwable, such as a null command, is caught and only printed.
            Log.d(TAG, "onReceive===");

            try {
                if (intent.hasExtra("NaviCommand")) {
                    String command = intent.getStringExtra("NaviCommand");
                    int status = intent.getIntExtra("status", 0);
                    Log.d(TAG, "onReceive===command:" + command + "--status:" + status);
                    if (command.equals("BleConnect")) {
                        handleBleStatus(status == 1);
                    } else if (command.equals("WifiConfig")) {
                        handleWifiConfigStatus(status == 1);
                    } else if (command.equals("naviInfo")) {
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
    };

    /**
     * 再按一次退出
     */
    @Override
    public void onBackPressed() {
        // Example: a press at 10 000 ms stores the time and shows the toast; a press at 11 500 ms
        // (1 500 ms later, within 2 000) finishes, while a press at 12 500 ms would show the toast
        // again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressed > QUIT_INTERVAL) {
            lastBackPressed = currentTime;
            Toast.makeText(this, "再按一次退出导航", Toast.LENGTH_LONG).show();
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A BACK key is consumed here with its own timestamp, mExitTime, and true is returned so
        // the default key handling does not run; other keys go to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > QUIT_INTERVAL) {
                Toast.makeText(this, "再按一次退出导航", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
