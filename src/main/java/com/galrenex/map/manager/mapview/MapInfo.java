/*
 * Forwards React Native host lifecycle events (resume, pause and destroy) to the attached
 * GDMapViewManager. Each callback does nothing while no manager is set, so this listener can be
 * registered before setManager is called.
 */
package com.galrenex.map.manager.mapview;

import com.facebook.react.bridge.LifecycleEventListener;

public class MapInfo implements LifecycleEventListener {
    private GDMapViewManager manager;

    public GDMapViewManager getManager() {
        return manager;
    }

    public void setManager(GDMapViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onHostResume() {
        if (manager != null) {
            manager.onHostResume();
        }
    }

    @Override
    public void onHostPause() {
        if (manager != null) {
            manager.onHostPause();
        }
    }

    @Override
    public void onHostDestroy() {
        if (manager != null) {
            manager.onHostDestroy();
        }
    }
}
