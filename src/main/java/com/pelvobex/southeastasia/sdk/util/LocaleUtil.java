/*
 * Builds a language tag from the default locale, refining some languages with a region code from a
 * lazily built static table. Also checks through the package manager whether a given package is
 * installed.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Locale;

public class LocaleUtil {
	private static final String TAG = LocaleUtil.class.getSimpleName();
	private static HashMap<String, HashMap<String, String>> localeMap = null;

	/**
	 * 获取语言标签
	 *  
	 */
	public static String getLanguageTag() {
		// The table is built on first use and reused by later calls.
		if (CommonUtil.isEmpty(localeMap)) {
			initLocaleMap();
		}

		final String lang = Locale.getDefault().getLanguage();
		final String country = Locale.getDefault().getCountry();

		// Looks up the region first, then the language's "default" entry; zh with TW gives
		// "zh-tw", zh with CN gives "zh-cn" through default, and a language absent from the table
		// returns only the language code.
		HashMap<String, String> map = localeMap.get(lang);
		if (CommonUtil.isNotEmpty(map)) {
			if (map.containsKey(country))
				return lang + "-" + map.get(country);
			else if (map.containsKey("default"))
				return lang + "-" + map.get("default");
		}

		return lang;
	}

	/**
	 * 判断app是否已安装
	 *  
	 */
	public static boolean isPackageInstalled(final Context context, final String packageName) {
		boolean installed = false;
		// A null or empty name reports false without a query; otherwise a successful lookup means
		// installed, and NameNotFoundException means not installed.
		if (packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(
						packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		}
		return installed;
	}

	/**
	 * 初始化语言地图
	 *  
	 */
	public static void initLocaleMap() {
		localeMap = new HashMap<String, HashMap<String, String>>();

		HashMap<String, String> cnmap = new HashMap<String, String>();
		cnmap.put("default", "cn");
		cnmap.put("HANS", "cn");
		cnmap.put("HANT", "tw");
		cnmap.put("TW", "tw");

		localeMap.put("zh", cnmap);
	}
}
