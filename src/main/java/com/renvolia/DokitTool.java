/*
 * Empty hook that MainApplication calls only when BuildConfig.isDokit is true.
 */
package com.renvolia;

import android.app.Application;

public class DokitTool {
    public static void init(Application mApplication){

    }
}
