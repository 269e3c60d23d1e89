/*
 * Uses reflection to ask the runtime to exempt every hidden API from its access checks. Any
 * failure is printed and ignored.
 */
package com.renvolia;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 解除隐藏API限制：通过反射调用 VMRuntime.setHiddenApiExemptions，失败则忽略
 */
public class ReflectHelper {

    public static void unseal(Context context) {
        // Hidden API restrictions start at API 28, so older versions need nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Looked up through Class's own methods, so the lookup itself is not filtered.
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            // The null array means getRuntime takes no parameters.
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            // Descriptors for class types begin with "L", so this single prefix covers every class
            // member.
            setHiddenApiExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
        } catch (Throwable e) {
            // On any failure the app carries on with the restrictions still in place.
            e.printStackTrace();
        }
    }
}
