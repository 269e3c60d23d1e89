package com.microsoft.codepush.react;

/**
 * Stand-in for CodePush, an npm-only package and an update server's client: no update is ever
 * downloaded here, so the bundle is the one shipped in the app's assets.
 */
public class CodePush {
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
