/*
 * Tests the one-key login module against the AuthnHelper class and the telephony service.
 * getLoginToken shows the login page as a dialog, reports that it is showing to JS through the
 * oneKeyLoginDialog event, and settles the promise from the login answer.
 * AuthnHelper.answerNextLoginWith sets that answer for the next call. The SIM state decides what
 * getSimCardNumber returns.
 */
package com.renvolia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.renvolia.R;
import com.renvolia.testing.JsSide;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RNQuecAppBusinessLoginRegisterPswModuleTest {
    private final JsSide js = new JsSide();
    private final ReactApplicationContext context = js.newContext(RuntimeEnvironment.getApplication());
    private final RNQuecAppBusinessLoginRegisterPswModule login = (RNQuecAppBusinessLoginRegisterPswModule)
            new RNQuecAppBusinessLoginRegisterPswPackage().createNativeModules(context).get(0);

    /**
     * Supplies every option the page reads, so the path with all options is taken; the bare call
     * further down leaves the optional ones out.
     */
    private JsSide.Answer getLoginToken() {
        JsSide.Answer answer = new JsSide.Answer();
        login.getLoginToken(JavaOnlyMap.of("appId", "300012", "appKey", "k", "languageCode", "zh",
                "protocolDetail", "《条款》", "userProtocolTitle", "《用户协议》", "userProtocol", "https://example.com/u",
                "privacyProtocolTitle", "《隐私政策》", "privacyProtocol", "https://example.com/p",
                "oneKeyLoginTitle", "一键登录", "loginAgreeTip", "请同意"), answer.promise);
        return answer;
    }

    @Test
    public void theLoginPageOpensAndTheSdkAnswerSettlesThePromise() throws Exception {
        // initialize is called by hand, as the bridge would call it before any method.
        login.initialize();
        JsSide.Answer refused = getLoginToken();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertTrue(js.lastEvent("oneKeyLoginDialog").map().getBoolean("isShow"));
        // With no answer set, login reports not signed in, and the promise rejects with that code
        // as a string.
        assertEquals(String.valueOf(AuthnHelper.CODE_NOT_SIGNED_IN), refused.code);

        // the back button of myphone_layout closes the page
        page.findViewById(R.id.iv_out_login).performClick();
        assertFalse(page.isShowing());

        // A success code with a token resolves with the token. 200020 leaves the promise
        // unsettled, and a success code without a token rejects with -2.
        AuthnHelper.answerNextLoginWith(new JSONObject().put("resultCode", 103000).put("token", "tok-1"));
        assertEquals("tok-1", getLoginToken().value);
        AuthnHelper.answerNextLoginWith(new JSONObject().put("resultCode", 200020));
        assertFalse(getLoginToken().settled);
        AuthnHelper.answerNextLoginWith(new JSONObject().put("resultCode", 103000));
        assertEquals("-2", getLoginToken().code);
        // the language and the protocol texts may be left out
        JsSide.Answer bare = new JsSide.Answer();
        login.getLoginToken(JavaOnlyMap.of("appId", "300012", "appKey", "k"), bare.promise);
        assertEquals(String.valueOf(AuthnHelper.CODE_NOT_SIGNED_IN), bare.code);

        // dismiss closes the page that the latest call showed.
        login.dismiss();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void simCardNumberRejectsWithoutASim() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An absent SIM rejects with -1, and a ready SIM resolves with the string 1.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        JsSide.Answer absent = new JsSide.Answer();
        login.getSimCardNumber(absent.promise);
        assertEquals("-1", absent.code);

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        JsSide.Answer ready = new JsSide.Answer();
        login.getSimCardNumber(ready.promise);
        assertEquals("1", ready.value);
    }
}
