package com.renvolia.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** React Native's JNI library is not on the JVM: its loading is skipped. */
@Implements(className = "com.facebook.react.bridge.ReactBridge", isInAndroidSdk = false)
public class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {
    }
}
