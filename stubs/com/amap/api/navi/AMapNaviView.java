package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;

/**
 * Stand-in for AMap navigation's view (the navigation engine is not served here): a real
 * TextureMapView, first child so that its TextureView can be captured, with an exit button that
 * reports onNaviCancel to the listener the screen sets.
 */
public class AMapNaviView extends FrameLayout {
    private final TextureMapView mapView;
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new TextureMapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView exit = new TextView(context);
        exit.setText("退出");
        exit.setTextColor(Color.WHITE);
        exit.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        exit.setPadding(24, 12, 24, 12);
        exit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNaviCancel();
            }
        });
        addView(exit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    /** The options style the engine's guidance panels, which this view does not draw. */
    public void setViewOptions(AMapNaviViewOptions options) {
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }
}
