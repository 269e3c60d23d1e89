package com.cmic.sso.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the one-key login SDK (a sign-in service, not served here). It signs nobody in:
 * loginAuth shows the page with the configured content view, reports it opened (200087), then
 * answers with a failure code. Only a test's own call to answerNextLoginWith changes the answer,
 * for one login.
 */
public class AuthnHelper {
    public static final int CODE_NOT_SIGNED_IN = 200024;
    private static AuthnHelper instance;
    private static JSONObject nextAnswer;

    private final Context context;
    private AuthThemeConfig themeConfig;
    private LoginPageInListener pageInListener;
    private Dialog page;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    /** For tests only: the next loginAuth answers with this result. */
    public static void answerNextLoginWith(JSONObject answer) {
        nextAnswer = answer;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        themeConfig = config;
    }

    public void setPageInListener(LoginPageInListener listener) {
        pageInListener = listener;
    }

    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        quitAuthActivity();
        page = new Dialog(context, themeConfig.themeId);
        if (themeConfig.authContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) themeConfig.authContentView.getParent()).removeView(themeConfig.authContentView);
        }
        page.setContentView(themeConfig.authContentView);
        page.show();
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete("200087", result("200087"));
        }
        JSONObject answer = nextAnswer != null ? nextAnswer : result(String.valueOf(CODE_NOT_SIGNED_IN));
        nextAnswer = null;
        listener.onGetTokenComplete(requestCode, answer);
    }

    public void quitAuthActivity() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private static JSONObject result(String code) {
        try {
            return new JSONObject().put("resultCode", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
