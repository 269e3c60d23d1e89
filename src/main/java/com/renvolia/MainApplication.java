/*
 * Starts the Android process for a React Native app. Android calls attachBaseContext before
 * onCreate, and attachBaseContext calls ReflectHelper.unseal. onCreate then records the static
 * instance, loads native libraries through SoLoader and asks the host for its instance manager.
 * The ReactNativeHost field gives the bridge its packages, its entry module name and a bundle path
 * from CodePush.
 */
package com.renvolia;

import android.app.Application;
import android.content.Context;

import com.brentvatne.react.ReactVideoPackage;
import com.renvolia.login.RNQuecAppBusinessLoginRegisterPswPackage;
import com.renvolia.toast.RNQuecToastPackage;
import com.renvolia.utils.RNQuecAppBasicUtilsPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.mapunit.UtilMapPackage;
import com.microsoft.codepush.react.CodePush;
import com.reactlibrary.AppUtilPackage;
import com.reactlibrary.ClearCachePackage;
import com.reactlibrary.FullScreenPackage;
import com.reactlibrary.pushModule.RNAliyunPushInitPackage;
import com.reactlibrary.reactNativeReceiver.ReactNativeReceiverPackage;
import com.systemnotification.QuecSystemNotificationPackage;
import com.theweflex.react.WeChatPackage;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final static String TAG = "MainApplication";
  /**
   * Null until onCreate runs, so getMainApplication returns null before then.
   */
  private static MainApplication mainApplication;


  /**
   * One host per application, handed to the bridge through getReactNativeHost.
   */
  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {

        @Override
        public boolean getUseDeveloperSupport() {
          // DEBUG is false here, so the host runs without developer support and loads the file
          // from getJSBundleFile instead of a packager.
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          packages.add(new WeChatPackage());
          packages.add(new ClearCachePackage());
          packages.add(new ReactVideoPackage());
          packages.add(new FullScreenPackage());
          packages.add(new RNQuecAppBusinessLoginRegisterPswPackage());
          packages.add(new RNQuecAppBasicUtilsPackage());
          packages.add(new RNAliyunPushInitPackage());
          packages.add(new AppUtilPackage());
          packages.add(new UtilMapPackage());
          packages.add(new RNQuecToastPackage());
          packages.add(new ReactNativeReceiverPackage());
          packages.add(new QuecSystemNotificationPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        protected String getJSBundleFile() {
          // Bundle location is delegated to CodePush instead of the default asset bundle.
          return CodePush.getJSBundleFile();
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mainApplication = this;
    SoLoader.init(this, /* native exopackage */ false);
    // getReactInstanceManager creates the manager on its first call, so this line builds it during
    // onCreate even though initializeFlipper does nothing.
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    // isDokit is false in BuildConfig, so this branch is skipped.
    if (BuildConfig.isDokit){
      DokitTool.init(this);
    }
  }

  public static MainApplication getMainApplication() {
    return mainApplication;
  }

  /**
   * Flipper is not loaded in this build.
   */
  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Because this runs before onCreate, ReflectHelper.unseal runs ahead of SoLoader and all React
    // setup.
    super.attachBaseContext(base);
    // 反射方法
    ReflectHelper.unseal(base);
  }
}
