package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/** Stand-in for the one-key login SDK: the login's answer. */
public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
