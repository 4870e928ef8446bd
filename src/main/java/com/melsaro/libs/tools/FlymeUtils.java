/*
 * Detects Flyme by reflection: true when Build exposes a public hasSmartBar method, false when the
 * lookup throws.
 */
package com.melsaro.libs.tools;

import android.os.Build;

import java.lang.reflect.Method;

public final class FlymeUtils {
	
	public static boolean isFlyme() {
        try {
            final Method method = Build.class.getMethod("hasSmartBar");
            // getMethod throws instead of returning null, so reaching here always yields true.
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }
}
