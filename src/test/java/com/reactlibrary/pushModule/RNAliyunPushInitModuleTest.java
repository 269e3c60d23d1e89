/*
 * Checks that init on the push module, built from its package over the real MainApplication,
 * creates the notification channel and registers the cloud channel and the vendor push services.
 * Results are read back from NotificationManager, Robolectric's log record and each vendor
 * register class's registered array, by argument position.
 */
package com.reactlibrary.pushModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.facebook.react.bridge.ReactApplicationContext;
import com.renvolia.MainApplication;
import com.renvolia.testing.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RNAliyunPushInitModuleTest {

    @Test
    public void initMakesTheChannelAndRegistersTheCloudAndVendorChannels() {
        MainApplication app = MainApplication.getMainApplication();
        ReactApplicationContext context = new JsSide().newContext(app);
        RNAliyunPushInitModule push = (RNAliyunPushInitModule) new RNAliyunPushInitPackage().createNativeModules(context).get(0);
        assertEquals("RNPushInit", push.getName());
        // The checks below run straight after init with no looper idling, so all of this work
        // finishes within the call.
        push.init();

        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("8888");
        assertEquals(app.getString(com.mg.app.R.string.app_name), channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The tag looked up is the literal text ReactConstants.TAG, and the first line logged
        // under it must end with the cloud channel success message.
        assertTrue(ShadowLog.getLogsForTag("ReactConstants.TAG").get(0).msg.endsWith("cloudchannel success"));
        assertNotNull(VivoRegister.registered[0]);
        assertEquals("YOUR_MIPUSH_APP_ID", MiPushRegister.registered[1]);
        assertEquals("YOUR_OPPO_APP_SECRET", OppoRegister.registered[2]);
        assertSame(app, HuaWeiRegister.registered[0]);
    }
}
