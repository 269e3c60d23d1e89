package com.renvolia;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric: the JVM has no native libraries for SoLoader to load, which its test
 * mode allows for.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
