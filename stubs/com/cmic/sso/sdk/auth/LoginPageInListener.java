package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/** Stand-in for the one-key login SDK: the login page has opened. */
public interface LoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject result);
}
