package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

/** Stand-in for the one-key login SDK: the login button's clicks. */
public interface LoginClickListener {
    void onLoginClickStart(Context context, JSONObject jsonObj);

    void onLoginClickComplete(Context context, JSONObject jsonObj);
}
