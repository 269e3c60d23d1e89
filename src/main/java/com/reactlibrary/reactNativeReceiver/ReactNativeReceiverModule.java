/*
 * Bridges an in-app broadcast to JavaScript. The constructor registers a receiver for the
 * quec_push_receiver action, and each matching broadcast with a non-empty "action" extra is
 * re-emitted as a device event of the same name carrying that extra. A "destroy" action is emitted
 * first and then unregisters the receiver, so no further events arrive.
 */
package com.reactlibrary.reactNativeReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactNativeReceiverModule extends ReactContextBaseJavaModule {

	private final ReactApplicationContext mContext;

	public static String ACTION_QUEC_PUSH_RECEIVER = "quec_push_receiver";
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ACTION_QUEC_PUSH_RECEIVER) && intent.hasExtra("action")) {
				String pushAction = intent.getStringExtra("action");
				if (pushAction == null || TextUtils.isEmpty(pushAction)) {
					return;
				}
				try {
					WritableMap instMap = Arguments.createMap();
					instMap.putString("action", pushAction);
					sendEventToRn(ACTION_QUEC_PUSH_RECEIVER, instMap);

					if (pushAction.equals("destroy")) {
						if (null != receiver && mContext != null) {
							// Unregistering comes after the emit, so JavaScript still gets the
							// destroy event.
							mContext.unregisterReceiver(receiver);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
					// Any Throwable from building or emitting the event is printed and logged, so
					// onReceive itself never throws.
					Log.i("---", "----------------Throwable:" + e.getMessage());

				}
			}
		}
	};

	public ReactNativeReceiverModule(ReactApplicationContext reactContext) {
		super(reactContext);
		this.mContext = reactContext;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
		ContextCompat.registerReceiver(reactContext, receiver, new IntentFilter(ACTION_QUEC_PUSH_RECEIVER), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	public void sendEventToRn(String eventName, WritableMap params) {
		Log.i("---", "----------------sendEventToRn:" + eventName + "---params:" + params + "" + (mContext != null));
		// Emits through RCTDeviceEventEmitter, so JavaScript listeners subscribe by eventName.
		if (mContext != null) {
			mContext
					.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
					.emit(eventName, params);
		}
	}

	@Override
	public String getName() {
		return "ReactNativeReceive";
	}

}
