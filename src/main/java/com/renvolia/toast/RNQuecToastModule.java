/*
 * Lets JavaScript show an Android toast through the module name QuecNativeToast.
 */
package com.renvolia.toast;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNQuecToastModule extends ReactContextBaseJavaModule {

    public RNQuecToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "QuecNativeToast";
    }

    /**
     * durationType goes straight to Toast.makeText, so JavaScript is expected to send
     * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    @ReactMethod
    public void makeToast(String text, int durationType){
        Toast.makeText(getReactApplicationContext(), text, durationType).show();
    }
}
