package com.obdelia.business.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdelia.business.NdkTest;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared helpers: the API address, preferences, request signing, JSON and version numbers.
 */
public class MyCommon {

    /**
     * Base URL of the API server, ending in "/". It points at the server on this machine; the
     * system property "apiHost" sets another one.
     */
    public static String getApiHost = System.getProperty("apiHost", "http://127.0.0.1:8080/");

    public static String getHttpUrl(String path) {
        return getApiHost + path;
    }

    public static String get_sp(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean get_sp_bool(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void clear_sp(Context context, String file) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static String getTimestr() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * MD5, in lower-case hex, of the time string followed by the native key.
     */
    public static String getSign(String timestr) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest((timestr + NdkTest.getKey()).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Top-level keys of a JSON object. Nested objects and arrays stay JSON, so toString gives
     * their JSON text back. Text that is not JSON gives an empty map.
     */
    public static Map<String, Object> getMapForJson(String jsonStr) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Compares dotted version names part by part as numbers: 1 when a is newer than b, 0 when
     * equal, -1 when older. A missing part counts as 0.
     */
    public static int checkVersionNameDaxiao(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    public static float getScreenRate(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
