/*
 * Reflectively calls getOsBrand on a vendor build class and compares the result with "harmony"
 * ignoring case; any failure, including a missing class, gives false.
 */
package com.galrenex.libmirror.util;

import java.lang.reflect.Method;

public class SystemUtils {

    /**
     * 是否为鸿蒙系统：华为的BuildEx.getOsBrand()为"harmony"
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            return "harmony".equalsIgnoreCase(String.valueOf(getOsBrand.invoke(buildExClass)));
        } catch (Throwable e) {
            return false;
        }
    }
}
