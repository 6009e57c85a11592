package com.obdelia.business.common;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells the ROM family from the system properties each vendor sets.
 */
public class OSUtils {

    /**
     * "MIUI", "EMUI" or "OPPO" when that ROM's version property is set, else the upper-case
     * manufacturer (so a Huawei device without the EMUI property gives "HUAWEI").
     */
    public static String getName() {
        if (!getProp("ro.miui.ui.version.name").equals("")) {
            return "MIUI";
        }
        if (!getProp("ro.build.version.emui").equals("")) {
            return "EMUI";
        }
        if (!getProp("ro.build.version.opporom").equals("")) {
            return "OPPO";
        }
        return Build.MANUFACTURER.toUpperCase();
    }

    /**
     * The ROM family and the Android release, as sent to the server.
     */
    public static String getOSName() {
        return getName() + " Android " + Build.VERSION.RELEASE;
    }

    private static String getProp(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return "";
        }
    }
}
