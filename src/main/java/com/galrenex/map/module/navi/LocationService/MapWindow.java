package com.galrenex.map.module.navi.LocationService;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrenex.map.R;

/**
 * Overlay content that borrows the shared map view. A view has one parent at a time, so addView
 * and goBackView move it between its original parent and mapBox.
 */
public class MapWindow extends LinearLayout {

    String TAG = this.getClass().getSimpleName();

    // 地图
    LinearLayout mapBox;
    View mapView;
    private ViewGroup parent;

    public MapWindow(Context context, View mapView) {
        super(context);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout mapWindow = (LinearLayout) inflater.inflate(R.layout.map_window, this);
        // The parent is captured once here, so every later move returns the map to this same
        // parent.
        this.parent = (ViewGroup) mapView.getParent();

        mapBox = new LinearLayout(context);
        // mapBox is sized to the full screen in pixels, measured at construction.
        LayoutParams mapParams = new LayoutParams(dm.widthPixels, dm.heightPixels);
        mapBox.setLayoutParams(mapParams);
        mapWindow.addView(mapBox, 0);
        this.mapView = mapView;
    }

    public void addView() {
        if (parent != null) {
            // Detaching from the old parent first avoids addView failing on a view that already
            // has a parent.
            parent.removeView(mapView);
        }
        mapBox.addView(mapView, 0);
    }

    public void goBackView() {
        if (mapBox != null) {
            mapBox.removeView(mapView);
        }
        // A map view that had no parent when the window was built has none to go back to.
        if (parent != null) {
            parent.addView(mapView, 0);
        }
    }

}
