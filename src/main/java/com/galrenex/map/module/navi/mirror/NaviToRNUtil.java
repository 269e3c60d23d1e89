/*
 * Sends navigation messages to the React Native side. Each method starts from command(), which
 * puts the command name under the "NaviCommand" key. It then adds that command's fields and emits
 * the map under EVENT through EventEmitter. JS listens to one event and branches on the
 * NaviCommand value.
 */
package com.galrenex.map.module.navi.mirror;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.galrenex.map.module.navi.EventEmitter;

/**
 * 导航页发给RN的消息：事件 "NaviCommand"，内容与 QNaviGuideModule.sendNaviCommand 发来的命令同形，
 * 即 {NaviCommand: 命令名, ...参数}
 */
public class NaviToRNUtil {
    /**
     * The event name and the key that holds the command name are the same string.
     */
    public static final String EVENT = "NaviCommand";

    /**
     * Every payload is built here, so the command name is always present for JS to switch on.
     */
    private static WritableMap command(String name) {
        WritableMap map = Arguments.createMap();
        map.putString("NaviCommand", name);
        return map;
    }

    /** 蓝牙小导航开关 */
    public static void sendNativeBleSmallNavigationSwitch(boolean open) {
        WritableMap map = command("BleSmallNavigationSwitch");
        // Sent as 1 or 0, not as a boolean.
        map.putInt("status", open ? 1 : 0);
        EventEmitter.sendEventToRn(EVENT, map);
    }

    /** 当前引导：转向图标和本段剩余距离 */
    public static void sendNaviInfo(Context context, int iconType, int distance) {
        WritableMap map = command("naviInfo");
        map.putInt("iconType", iconType);
        // Sent as given, with no unit conversion.
        map.putInt("distance", distance);
        EventEmitter.sendEventToRn(EVENT, map);
    }

    /** 请RN连接蓝牙 */
    public static void sendBleConnect(Context context) {
        // Carries only the command name, with no other fields.
        EventEmitter.sendEventToRn(EVENT, command("BleConnect"));
    }

    /** 蓝牙断开后请RN重新连接 */
    public static void sendReBleConnect(Context context) {
        EventEmitter.sendEventToRn(EVENT, command("ReBleConnect"));
    }

    /** 请RN配置热点 */
    public static void sendHotSpot(Context context, String wifiName, String wifiPassword) {
        // Both values go to JS as given; a null passes through as a JS null.
        WritableMap map = command("WifiConfig");
        map.putString("wifiName", wifiName);
        map.putString("wifiPassword", wifiPassword);
        EventEmitter.sendEventToRn(EVENT, map);
    }

    /** 多次投屏失败后请RN换一个热点 */
    public static void sendReHotSpot(Context context) {
        EventEmitter.sendEventToRn(EVENT, command("ReHotSpot"));
    }

    /** 投屏过程日志 */
    public static void sendDebug(Context context, String tag, String msg) {
        // Puts the tag and message into the map so JS can show or store the mirroring log.
        WritableMap map = command("debug");
        map.putString("tag", tag);
        map.putString("msg", msg);
        EventEmitter.sendEventToRn(EVENT, map);
    }
}
