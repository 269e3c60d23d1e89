/*
 * Bridges React Native map props and events onto an AMap TextureMapView. getMapView must run
 * first: it creates the view and stores the AMap and React context that most other methods read.
 * Child overlay views are attached through addView, and markers are indexed by id so that click
 * events can reach their GDMarker. setTraceOverlayData fits the camera to a route and schedules a
 * delayed MovingPointOverlay playback that redraws the played line and emits progress and finish
 * events to JS. The onHost* methods forward lifecycle calls, and onHostDestroy also cancels any
 * pending playback.
 */
package com.galrenex.map.manager.mapview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.galrenex.map.R;
import com.galrenex.map.utils.Utils;
import com.galrenex.map.view.OverlayView;
import com.galrenex.map.view.marker.GDMarker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDMapViewManager {

    private static final String TAG = "BaiduMapViewManager";
    /**
     * AMap my-location type picked by the locationMode mapping in setMyLocationData; it keeps its
     * last value when an unmapped mode arrives.
     */
    private int mCurrentMode;


    /**
     * Set by getMapView; methods that use this field instead of their mapView argument act on the
     * most recently created view.
     */
    AMap mAMap;
    TextureMapView mapView;
    /**
     * One moving-point overlay is created on the first trace and reused by later traces, so its
     * marker icon and initial rotation are set only once.
     */
    private MovingPointOverlay mSmoothMarker;

    /**
     * Keyed by AMap marker id, so that the marker click listener can find the GDMarker that owns a
     * clicked native marker.
     */
    private HashMap<String, GDMarker> markerMap = new HashMap<>();
    ThemedReactContext mReactContext;
    //轨迹回放的当前进度（百分比），用于给JS发送轨迹回放进度
    private int mCurrentTraceProgress = -1;
    //用于标识当前轨迹回放是否被取消
    private Tag mIsCancelTrace = null;

    /**
     * Line through the part of the route already played; each move callback removes it and draws
     * it again.
     */
    private Polyline mPlayPolyLine = null;

    /**
     * Must be called before the other methods, since it sets mAMap and mReactContext;
     * onCreate(null) starts the view with no saved state.
     */
    public TextureMapView getMapView(ThemedReactContext context) {
        mapView = new TextureMapView(context);
        mapView.onCreate(null);
        mAMap = mapView.getMap();
        mReactContext = context;
        return mapView;
    }

    //地图上添加子view
    public void addView(TextureMapView mapView, View childView, int childPosition) {
        // Only OverlayView children are placed on the map; other children are ignored here.
        if (childView instanceof OverlayView) {
            OverlayView overlayView = (OverlayView) childView;
            overlayView.addTopMap(mapView.getMap());
            if (childView instanceof GDMarker) {
                GDMarker gdMarker = (GDMarker) childView;
                // The overlay is read after addTopMap, and a null overlay is not registered, so a
                // marker with no native object never gets a click mapping.
                Marker marker = (Marker) gdMarker.getOverlayView();
                if (marker != null)
                    markerMap.put(marker.getId(), gdMarker);
            }
        }
    }

    //地图上移除子view
    public void removeViewAt(TextureMapView mapView, int index) {
        // The child is looked up by index before anything is removed, so index must refer to the
        // view's current children.
        View childView = mapView.getChildAt(index);
        if (childView instanceof OverlayView) {
            if (childView instanceof GDMarker) {
                GDMarker gdMarker = (GDMarker) childView;
                // The mapping is removed before overlayView.remove(), while the overlay can still
                // give its marker id.
                Marker marker = (Marker) gdMarker.getOverlayView();
                if (marker != null)
                    markerMap.remove(marker.getId());
            }
            OverlayView overlayView = (OverlayView) childView;
            overlayView.remove();
        }
    }

    public void setZoomControlsVisible(TextureMapView mapView, boolean value) {
        // Acts on mAMap, not on the mapView argument.
        mAMap.getUiSettings().setZoomControlsEnabled(value);
    }

    //百度热力地图，此处不做处理
    public void setBaiduHeatMapEnabled(TextureMapView mapView, boolean value) {

    }

    //设置实时路况
    public void setTrafficEnabled(TextureMapView mapView, boolean value) {
        mapView.getMap().setTrafficEnabled(value);
    }

    //设置地图类型
    public void setMapType(TextureMapView mapView, int value) {
        mapView.getMap().setMapType(value);
    }

    //设置最大缩放
    public void setZoomMaxLevel(TextureMapView mapView, float value) {
        mapView.getMap().setMaxZoomLevel(value);
    }

    //设置最小缩放
    public void setZoomMinLevel(TextureMapView mapView, float value) {
        mapView.getMap().setMinZoomLevel(value);
    }

    //设置缩放等级
    public void setZoom(TextureMapView mapView, float value) {
        setMapZoom(mapView, value);
    }

    //设置用户位置显示
    public void setLocationEnabled(TextureMapView mapView, boolean value) {
        mapView.getMap().setMyLocationEnabled(value);
    }

    //更新定位坐标
    public void setMyLocationData(TextureMapView mapView, ReadableMap center) {
        // All four keys must be present; otherwise the whole call does nothing, including the
        // locationMode styling below.
        if (center.hasKey("radius") && center.hasKey("direction") && center.hasKey("latitude") && center.hasKey("longitude")) {
            int radius = center.getInt("radius");
            int direction = center.getInt("direction");
            double latitude = center.getDouble("latitude");
            double longitude = center.getDouble("longitude");
            mapView.getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
            Log.i(TAG, "==" + direction);
            // The heading from JS ("direction") becomes the rotation of the location dot.
            mapView.getMap().setMyLocationRotateAngle(direction);

            if (center.hasKey("locationMode")) {
                // Fallback colors, used only when the matching color key is absent.
                int fillColor = 0x450000;
                int strokeColor = 0x470000;
                boolean locationEnabled = false;

                int locationMode = center.getInt("locationMode");
                // JS端定位模式映射为高德的定位蓝点类型
                switch (locationMode) {
                    case 0:
                        mCurrentMode = 0;
                        break;
                    case 1:
                        mCurrentMode = 2;
                        break;
                    case 2:
                        mCurrentMode = 3;
                        break;
                    case 3:
                        mCurrentMode = 1;
                        break;
                }

                if (center.hasKey("fillColor")) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, such as an empty string.
                    fillColor = Color.parseColor(center.getString("fillColor"));
                }
                if (center.hasKey("strokeColor")) {
                    strokeColor = Color.parseColor(center.getString("strokeColor"));
                }
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.strokeColor(strokeColor);
                myLocationStyle.radiusFillColor(fillColor);
                myLocationStyle.myLocationType(mCurrentMode);
                // The key is "LocationEnabled" with a capital L; without it, or when it is false,
                // the location layer is turned off.
                if (center.hasKey("LocationEnabled")) {
                    if (center.getBoolean("LocationEnabled")) {
                        locationEnabled = true;
                    }
                }
                mAMap.setMyLocationEnabled(locationEnabled);
                mAMap.setMyLocationStyle(myLocationStyle);
                if (center.hasKey("overlook")) {
                    // "overlook" is applied as a camera tilt, in a separate animation after the
                    // style is set.
                    mAMap.animateCamera(CameraUpdateFactory.changeTilt(center.getInt("overlook")));
                }
            }
        }

    }

    public void setCenter(TextureMapView mapView, ReadableMap value) {
        setMapCenter(mapView, value);
    }

    //开启滑动，缩放
    public void setZoomGesturesEnabled(TextureMapView mapView, boolean value) {
        mapView.getMap().getUiSettings().setZoomGesturesEnabled(value);
    }

    //开启平移
    public void setScrollGesturesEnabled(TextureMapView mapView, boolean value) {
        mapView.getMap().getUiSettings().setScrollGesturesEnabled(value);
    }

    //开启倾斜
    public void setOverlookingGesturesEnabled(TextureMapView mapView, boolean value) {
        mapView.getMap().getUiSettings().setTiltGesturesEnabled(value);
    }

    //开启旋转
    public void setRotateGesturesEnabled(TextureMapView mapView, boolean value) {
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(value);
    }

    //设置个性化底图
    public void setMapCustomStyle(TextureMapView mapView, String value) {
        // value must not be null; a blank value leaves the current map style untouched.
        boolean hasStyle = !value.trim().equals("");
        CustomMapStyleOptions options = new CustomMapStyleOptions();
        if (hasStyle) {
            // Both asset files are copied into app storage on every call. If a copy fails,
            // getCustomStyleFilePath's path contains "null".
            String style_data = getCustomStyleFilePath(mReactContext, "style.data");
            String style_extra = getCustomStyleFilePath(mReactContext, "style_extra.data");
            // If either local file is unavailable, the style is looked up by the id passed from
            // JS. Otherwise the local files are used and value is not applied.
            if (style_data.contains("null") || style_extra.contains("null")) {
                options.setEnable(true);
                options.setStyleId(value);
                Log.i("error", "本地个性化地图模板文件路径没有找到");
            } else {
                options.setEnable(true);
                options.setStyleExtraPath(style_extra);
                options.setStyleDataPath(style_data);
            }
            mAMap.setCustomMapStyle(options);
        }
    }

    public void setMapCenter(TextureMapView mapView, ReadableMap value) {
        // An empty map is ignored. Otherwise both latitude and longitude must be present.
        if (value != null && value.toHashMap().size() > 0) {
            double latitude = value.getDouble("latitude");
            double longitude = value.getDouble("longitude");
            // Zoom 18, tilt 30 and bearing 30 are fixed, and the camera jumps there with
            // moveCamera rather than animating.
            CameraPosition camera = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(18).tilt(30).bearing(30).build();
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(camera);
            mAMap.moveCamera(cu);
        }
    }

    public void setZoomToSpanMarkers(TextureMapView mapView, ReadableArray value) {
        // An empty array is ignored, since bounds cannot be built from no points.
        if (value.size() > 0) {
            LatLngBounds.Builder latlngLBuilder = new LatLngBounds.Builder();
            for (int i = 0, size = value.size(); i < size; i++) {
                ReadableMap points = value.getMap(i);
                double latitude = points.getDouble("latitude");
                double longitude = points.getDouble("longitude");
                latlngLBuilder.include(new LatLng(latitude, longitude));
            }
            // Fits all points with 50 px padding. Only after that animation finishes does it zoom
            // out by 0.8 levels to leave a margin; if the fit is cancelled, no zoom-out happens.
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngLBuilder.build(), 50), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mAMap.animateCamera(CameraUpdateFactory.zoomBy(-0.8f));
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public void setTraceOverlayData(ViewGroup mapView, ReadableMap value) {
        if (mSmoothMarker != null) {
            // Playback position is reset, and the progress memory is cleared to -1, so that the
            // first progress value of the new trace is always emitted.
            mSmoothMarker.resetIndex();
        }
        mCurrentTraceProgress = -1;
        List<LatLng> points = new ArrayList<>();
        ReadableArray listArray = value.getArray("points");
        if (listArray != null) {
            //清除之前的轨迹播放线
            if (mPlayPolyLine != null) {
                mPlayPolyLine.remove();
            }
            // Defaults when a key is absent: duration 40, width 18, target zoom 18, delay 1500 ms,
            // rotation 90, color #346DFF.
            long duration = value.hasKey("playTraceUseTime") ? value.getInt("playTraceUseTime") : 40;
            int lineWidth = value.hasKey("lineWidth") ? value.getInt("lineWidth") : 18;
            int zoomLevel = value.hasKey("zoomLevel") ? value.getInt("zoomLevel") : 18;
            int zoomDuration = value.hasKey("zoomDuration") ? value.getInt("zoomDuration") : 1500;
            boolean isTrace = false;
            if (value.hasKey("isTrace")) {
                isTrace = value.getBoolean("isTrace");
            }
            int rotateAngle = value.hasKey("rotateAngle") ? value.getInt("rotateAngle") : 90;
            String strokeColor = value.hasKey("strokeColor") ? value.getString("strokeColor") : "#346DFF";
            for (int i = 0, size = listArray.size(); i < size; i++) {
                ReadableMap listPointMap = listArray.getMap(i);
                double latitude = listPointMap.getDouble("latitude");
                double longitude = listPointMap.getDouble("longitude");
                points.add(new LatLng(latitude, longitude));
            }

            if (mSmoothMarker == null) {
                final Marker marker = mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_icon)).anchor(0.5f, 0.5f));
                marker.setRotateAngle(rotateAngle);
                mSmoothMarker = new MovingPointOverlay(mAMap, marker);
            }

            float startZoom = mAMap.getCameraPosition().zoom;
            // 需要适当的时机进行缩放
            Log.i(TAG, "setTraceOverlayData: current zoom: " + startZoom + " ,target: " + zoomLevel);
            // Example: at camera zoom 15 with the default target 18, needZoom is true, so the
            // bounds fit is followed by a 0.8-level zoom-out.
            final boolean needZoom = zoomLevel > startZoom;

            LatLngBounds.Builder latlngLBuilder = new LatLngBounds.Builder();
            for (LatLng latLng : points) {
                latlngLBuilder.include(latLng);
            }
            // Fits the whole route with 50 px padding before playback starts; the delayed task
            // below waits for this animation.
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngLBuilder.build(), 50), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (needZoom) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomBy(-0.8f);
                        mAMap.animateCamera(cameraUpdate);
                    }
                }

                @Override
                public void onCancel() {

                }
            });

            // The first point must exist, so an empty points array fails here. The index reported
            // as closest to the start point has its point replaced by the start, and playback runs
            // from there to the end.
            LatLng start = points.get(0);
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, start);
            points.set(pair.first, start);
            // subList is a view of points, so the set call above is also seen by the move
            // listener, which reads the full points list.
            List<LatLng> subList = points.subList(pair.first, points.size());

            mSmoothMarker.setPoints(subList);
            // Values over 1000 are divided by 1000, so 5000 becomes 5; values up to 1000, such as
            // the default 40, are passed unchanged.
            mSmoothMarker.setTotalDuration(duration > 1000 ? (int) duration / 1000 : (int) duration);
            if (mIsCancelTrace != null) {
                // Flags any playback still waiting in postDelayed, so that only the newest trace
                // starts moving.
                mIsCancelTrace.isCancel = true;
            }
            // Each trace gets its own flag; the lambda captures this object, not the field, so a
            // later trace replacing the field cannot un-cancel it.
            final Tag tag = new Tag();
            mIsCancelTrace = tag;
            Log.i(TAG, "mIsCancelTrace" + tag.isCancel);
            Log.i(TAG, "zoomDuration:" + zoomDuration);
            Log.i(TAG, "playTraceUseTime:" + duration);
            Log.i(TAG, "rotateAngle:" + rotateAngle);

            // Runs on the view's thread after the delay and does nothing if a newer trace or
            // onHostDestroy has set this trace's flag.
            Runnable task = () -> {
                if (tag.isCancel) {
                    return;
                }
                Log.i(TAG, "mIsCancelTrace 111");
                mSmoothMarker.setMoveListener(new MovingPointOverlay.MoveListener() {
                    @Override
                    public void move(double distance) {

                        Log.i(TAG, "===distance:" + distance + "==index:" + mSmoothMarker.getIndex()
                                + "==point:" + points.size());
                        // The marker index is compared and used against the full points list.
                        if (mSmoothMarker.getIndex() <= points.size()) {
                            List<LatLng> playedPoints = new ArrayList<>();
                            // Each step adds a point and its successor, so the line reaches the
                            // segment being played. Example: index 2 gives points 0,1,1,2,2,3.
                            for (int i = 0; i <= mSmoothMarker.getIndex(); i++) {
                                playedPoints.add(points.get(i));
                                if (i + 1 < points.size()) {
                                    playedPoints.add(points.get(i + 1));
                                }
                            }
                            if (mPlayPolyLine != null) mPlayPolyLine.remove();
                            mPlayPolyLine = mAMap
                                    .addPolyline(new PolylineOptions()
                                            .color(Color.parseColor(strokeColor))
                                            .addAll(playedPoints)
                                            .useGradient(true)
                                            .width(lineWidth));
                        }
                        // A remaining distance at or below zero is treated as the end of the
                        // route: the camera fits the whole route with 100 px padding, and
                        // onTraceAnimationFinish is sent.
                        if (distance <= 0.0) {
                            if (points.size() > 0) {
                                LatLngBounds.Builder latlngLBuilder = new LatLngBounds.Builder();
                                for (LatLng latLng : points) {
                                    latlngLBuilder.include(latLng);
                                }
                                mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngLBuilder.build(), 100));
                            }
                            if (mReactContext != null) {
                                WritableMap params = Arguments.createMap();
                                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                        .emit("onTraceAnimationFinish", params);
                            }
                        }
                        if (points.size() >= 2) {
                            // Example: with 11 points and marker index 4, progress is
                            // (4+1)/(11-1)*100 = 50.
                            int progress = (int) ((((float) (mSmoothMarker.getIndex() + 1)) / (points.size() - 1)) * 100);
                            // Only a change in progress is emitted. Because mCurrentTraceProgress is
                            // reset to -1 for each new trace, the first update of a trace is
                            // always sent.
                            if (mCurrentTraceProgress != progress) {
                                mCurrentTraceProgress = progress;
                                if (mReactContext != null) {
                                    WritableMap params = Arguments.createMap();
                                    params.putInt("value", mCurrentTraceProgress);
                                    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                            .emit("onTraceAnimationUpdate", params);
                                }
                            }
                        }
                    }
                });
                Log.i(TAG, " mSmoothMarker startSmoothMove");
                mSmoothMarker.startSmoothMove();
            };

            // Example: the default zoomDuration of 1500 gives a 1600 ms delay before movement
            // starts.
            int delayRun = zoomDuration + 100;
            mapView.postDelayed(task, delayRun);
        } else {
            Log.e("map", "listArray is null!");
        }
    }

    /**
     * Mutable cancel flag shared between setTraceOverlayData, the delayed playback task and
     * onHostDestroy.
     */
    private static class Tag {
        private boolean isCancel;
    }

    public void setMapZoom(TextureMapView mapView, float value) {
        // Animates rather than jumps; setZoom delegates here.
        mapView.getMap().animateCamera(CameraUpdateFactory.zoomTo(value));
    }

    public void addEventEmitters(final ThemedReactContext reactContext, final TextureMapView view) {
        AMap aMap = view.getMap();
        // Returning true consumes the click. A GDMarker flips its active state only when its
        // propActive allows it, and the event is sent either way.
        aMap.setOnMarkerClickListener(marker -> {
            GDMarker gdMarker = markerMap.get(marker.getId());
            WritableMap event = Arguments.createMap();
            LatLng latLng = marker.getPosition();
            event.putDouble("latitude", latLng.latitude);
            event.putDouble("longitude", latLng.longitude);
            if (gdMarker != null && gdMarker.getPropActive()) {
                gdMarker.setActive(!gdMarker.getActive());
            }
            Utils.onSendEvent(reactContext, view, "onMarkerClick", event);
            return true;
        });
        aMap.setOnMapClickListener(latLng -> {
            WritableMap event = Utils.groupGDLatLng(latLng);
            // A tap on empty map deactivates every registered marker before onMapClick is sent.
            for (String key : markerMap.keySet()) {
                GDMarker gdMarker = markerMap.get(key);
                if (gdMarker != null) {
                    gdMarker.setActive(false);
                }
            }
            Utils.onSendEvent(reactContext, view, "onMapClick", event);
        });
        aMap.setOnPOIClickListener(poi -> {
            WritableMap event = Utils.groupGDLatLng(poi.getCoordinate());
            event.putString("name", poi.getName());
            event.putString("id", poi.getPoiId());
            Utils.onSendEvent(reactContext, view, "onMapPoiClick", event);
        });
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                WritableMap event = Utils.groupGDLatLng(latLng);
                Utils.onSendEvent(reactContext, view, "onMapLongClick", event);
            }
        });
        // onMapStatusChange fires during camera motion, and onMapStatusChangeFinish fires once it
        // settles; both carry the target and zoom.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                WritableMap event = Utils.groupGDLatLng(cameraPosition.target);
                event.putDouble("zoomLevel", cameraPosition.zoom);
                Utils.onSendEvent(reactContext, view, "onMapStatusChange", event);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                WritableMap event = Utils.groupGDLatLng(cameraPosition.target);
                event.putDouble("zoomLevel", cameraPosition.zoom);
                Utils.onSendEvent(reactContext, view, "onMapStatusChangeFinish", event);
            }
        });

        aMap.setOnMapLoadedListener(() -> Utils.onSendEvent(reactContext, view, "onMapLoaded", Arguments.createMap()));

        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                Utils.onSendEvent(reactContext, view, "onMarkerDrag", Utils.groupGDLatLng(marker.getPosition()));
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                Utils.onSendEvent(reactContext, view, "onMarkerDragEnd", Utils.groupGDLatLng(marker.getPosition()));
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                Utils.onSendEvent(reactContext, view, "onMarkerDragStart", Utils.groupGDLatLng(marker.getPosition()));
            }
        });

    }

    public void onHostResume() {
        // Needs getMapView to have run first, because mapView is only assigned there.
        mapView.onResume();
    }

    public void onHostPause() {
        mapView.onPause();
    }

    public void onHostDestroy() {
        Log.i(TAG, "onHostDestroy");
        if (mSmoothMarker != null) {
            // The listener is cleared before destroy, so no further progress or finish events
            // reach JS from this overlay.
            mSmoothMarker.setMoveListener(null);
            mSmoothMarker.destroy();
        }
        mCurrentTraceProgress = -1;
        //取消轨迹回放任务
        if (mIsCancelTrace != null) {
            // Stops a playback still waiting in postDelayed from starting on a destroyed map.
            mIsCancelTrace.isCancel = true;
        }
        if (mapView != null) {
            // Overlays are cleared before onDestroy, while the map is still alive.
            mapView.getMap().clear();
            mapView.onDestroy();
        }
    }

    /**
     * Copies assets/customConfigdir/<customStyle> into the app files directory, replacing any
     * existing copy, and returns the copy's absolute path.
     */
    private String getCustomStyleFilePath(Context context, String customStyle) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String filePath = null;
        try {
            inputStream = context.getAssets().open("customConfigdir/" + customStyle);
            // The whole asset is read into one buffer sized by available().
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            filePath = context.getFilesDir().getAbsolutePath();
            File file = new File(filePath + "/" + customStyle);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            // If the asset cannot be opened, filePath is still null and the returned path starts
            // with "null/", which setMapCustomStyle checks for.
            Log.e("CustomMapDemo", "Copy custom style file failed", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("CustomMapDemo", "Close stream failed", e);
                // A failure while closing returns null instead of a path.
                return null;
            }
        }
        return filePath + "/" + customStyle;
    }

}
