package com.renvolia;

import com.facebook.react.ReactActivity;

/**
 * The launcher activity: shows the JS app that MainApplication's React Native host runs.
 */
public class MainActivity extends ReactActivity {

  /**
   * The name under which the JS app registers its root component.
   */
  @Override
  protected String getMainComponentName() {
    return "Renvolia";
  }
}
