/*
 * Keeps one SharedPreferences handle in a single shared instance and switches the underlying file
 * whenever getInstance gets a name different from the previous call. An empty name selects the
 * app's default preferences. put and get act on whichever file was selected last, so a caller
 * holding the instance sees later switches made by other callers.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 保存用户偏好设置信息
 *
 */
public class PrefsHelper {
    private SharedPreferences prefs = null;
    private static String lastPrefName = null;
    private static PrefsHelper instance = new PrefsHelper();

    private static Context getAppContext() {
        return ResourceUtil.getGlobalContext();
    }

    /**
     * 获取偏好设置单例
     *
     */
    public static PrefsHelper getInstance(String prefName) {
        if (instance == null) {
            instance = new PrefsHelper();
        }

        // The handle is reopened when none is open yet, when both the new and last names are
        // empty, or when the name does not match the last one.
        if ((CommonUtil.isNull(instance.prefs)
                || (CommonUtil.isEmpty(prefName) && CommonUtil.isEmpty(lastPrefName)))
                || !CommonUtil.equalsText(prefName, lastPrefName, true)) {
            if (CommonUtil.isEmpty(prefName)) {
                instance.prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
                lastPrefName = null;
            } else {
                instance.prefs = getAppContext().getSharedPreferences(prefName,
                        Context.MODE_PRIVATE);
                lastPrefName = prefName;
            }
        }
        return instance;
    }

    /**
     * 保存数据
     *
     */
    public void put(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously before put returns.
        editor.commit();
    }

    /**
     * 获取数据
     *
     */
    public String get(String key) {
        // A missing key yields an empty string rather than null.
        return prefs.getString(key, "");
    }
}
