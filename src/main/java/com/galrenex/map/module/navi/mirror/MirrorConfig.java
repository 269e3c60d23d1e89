/*
 * Holds mutable static mirroring settings: an enable switch, a Bluetooth request code and the mode
 * codes.
 */
package com.galrenex.map.module.navi.mirror;

public class MirrorConfig {

    public static boolean mirrorSwitch = true;

    public static int REQUEST_BLE = 18;

    public static int MIRROR_NONE = 0;
    public static int MIRROR_BLE = 1; // 使用蓝牙
    public static int MIRROR_WIFI = 2; // 使用wifi
    public static int MIRROR_BOTH = 3; // 两个都使用

}
