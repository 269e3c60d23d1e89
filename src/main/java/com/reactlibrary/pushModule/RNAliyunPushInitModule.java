/*
 * Sets up push notifications when JavaScript calls init on the module named RNPushInit. The order
 * is fixed: the notification channel is created first, then the push SDK is initialised and the
 * cloud channel registered. Only the success callback of that registration registers the vendor
 * channels, so a failed registration is logged and leaves them unregistered.
 */
package com.reactlibrary.pushModule;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.renvolia.MainApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nooma.iotmotor.R;

public class RNAliyunPushInitModule extends ReactContextBaseJavaModule {

	private final ReactApplicationContext reactContext;

	public RNAliyunPushInitModule(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}

	@ReactMethod
	public void init()
	{
		// Passes the React context as the Context; nothing is returned to JavaScript, so success
		// or failure shows only in the log.
		initCloudChannel(this.reactContext);
	}

	/**
	 * 初始化云推送通道
	 */
	public void initCloudChannel(final Context applicationContext) {
		// Channel creation comes before SDK init, and on versions below 8.0 it does nothing.
		createNotificationChannel(applicationContext);

		PushServiceFactory.init(applicationContext);
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// Small icon for notifications shown by the push service, taken from the app's mipmap
		// resources.
		pushService.setNotificationSmallIcon(R.mipmap.app_icon);
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d("ReactConstants.TAG", "init3 aliyun push cloudchannel success");

				// Vendor registrations run only here, after cloud registration has succeeded.
				initCs(applicationContext);
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				// Failure is only logged: there is no retry, and vendor channels are not
				// registered.
				Log.d("ReactConstants.TAG", "init3 aliyun push cloudchannel failed. errorCode:" + errorCode + ". errorMsg:" + errorMessage);
			}
		});
	}
	/**
	 * Registers the vendor channels in sequence; Huawei registration takes the MainApplication
	 * instance instead of the passed context.
	 */
	private void initCs(Context applicationContext)
	{
		/*
		 * vivo通道接入。接入代码要放到cloudchannel初始化（CloudPushService.register）的后面。
		 */
		VivoRegister.register(applicationContext);
		/**
		 * 小米通道接入。
		 */
		MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		/**
		 * 华为通道接入。
		 */
		HuaWeiRegister.register(MainApplication.getMainApplication());
		/**
		 * OPPO通道接入。
		 */
		OppoRegister.register(applicationContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
	}

	/**
	 * 8.0以上需要创建NotificationChannel
	 */
	private void createNotificationChannel(Context applicationContext) {
		// 通知渠道的id
		String id = "8888";
		// 用户可以看到的通知渠道的名字.
		String name = applicationContext.getResources().getString(com.mg.app.R.string.app_name);
		NotificationManager notificationManager;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 只有8.0以后的SDK才有这些
			notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// IMPORTANCE_HIGH lets notifications on this channel make sound and appear as heads-up
			// alerts.
			NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
			// 用户看到的通知渠道的描述.
			String description = "";
			mChannel.setDescription(description);
			mChannel.setShowBadge(true);
			// 开启呼吸灯
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			// Android reads the pattern as alternating off and on durations in milliseconds, so it
			// waits 100 and then vibrates 200, and so on.
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			// 创建通知渠道
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	@Override
	public String getName() {
		return "RNPushInit";
	}

}
