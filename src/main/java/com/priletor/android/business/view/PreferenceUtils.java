/*
 * Static helpers that read and write typed values in a named SharedPreferences file opened in
 * private mode, with the file and key given on each call. Writers use commit(), which stores the
 * value synchronously before returning. Most methods also keep the opened SharedPreferences in the
 * public static settings field, so it refers to whichever file those methods opened last.
 */
package com.priletor.android.business.view;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    /**
     * Assigned by setPrefString and by the boolean, int, float and long methods. getPrefString,
     * hasKey and clearPreference use locals and leave it unchanged.
     */
    public static SharedPreferences settings;

    //读取字符串值
    public static String getPrefString(Context context, String SharedName, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String SharedName, String key, String value) {
        // A null context makes the write a silent no-op. The other methods have no such check.
        if (context != null) {
            settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
            settings.edit().putString(key, value).commit();
        }
    }

    public static boolean getPrefBoolean(Context context, String SharedName, String key, boolean defaultValue) {
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * Tells a stored value apart from a default. For example, a key stored as "" returns true,
     * while an absent key returns false.
     */
    public static boolean hasKey(Context context, String SharedName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        return preferences.contains(key);
    }

    public static void setPrefBoolean(Context context, String SharedName, String key, boolean value) {
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).commit();
    }

    /***
     * 保存一个整型到指定的SharedPreferences文件
     */
    public static void setPrefInt(Context context, String SharedName, String key, int value) {
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        settings.edit().putInt(key, value).commit();
    }

    /***
     * 读取指定的sharedPreferences文件里某个key的值
     */
    public static int getPrefInt(Context context, String SharedName, String key, int defaultValue) {
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    /***
     * 保存一个float到指定的SharedPreferences文件
     */
    public static void setPrefFloat(Context context, String SharedName, String key, float value) {
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        settings.edit().putFloat(key, value).commit();
    }

    /***
     * 读取指定的sharedPreferences文件里某个key的值
     */
    public static float getPrefFloat(Context context, String SharedName, String key, float defaultValue) {
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }

    /**
     * Long writer, paired with getPrefLong despite its different naming.
     */
    public static void setSettingLong(Context context, String SharedName, String key, long value) {
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        settings.edit().putLong(key, value).commit();
    }

    public static long getPrefLong(Context context, String SharedName, String key, long defaultValue) {
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    /**
     * Removes every key in the named file, including ones not written through this class.
     */
    public static void clearPreference(Context context, String sharedName) {
        SharedPreferences p = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
    }

}
