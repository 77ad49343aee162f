/*
 * Builds the URL-style query string that describes the device, the network, the current player and
 * event context from SdkSettings, and a signed timestamp. buildParams calls the helpers below for
 * each device field; text from SdkSettings goes through urlEncode, while device values are
 * appended as read. Device identity comes from getSid, which prefers a random UUID stored
 * encrypted in the app files directory and falls back to a digest of build properties or a digit
 * string. ChannelChecker.setAppContext must run first, or the UUID lookup fails and yields an
 * empty string.
 */
package com.norbetro.analysis.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.norbetro.analysis.session.SdkSettings;

import java.net.URLEncoder;
import java.util.UUID;

public class DeviceHelper {
	/**
	 * Appended as sid4 in every report; holds whatever callers last assigned, and is empty by
	 * default.
	 */
	public static String sid4 = "";

	public static String getCurrentTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String buildParams(Context pContext) {
		// 0 means no active network or a failed lookup, 1 a network whose type name is wifi in any
		// letter case, and 2 any other active network.
		String net_work = "0";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) pContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				if ("wifi".equalsIgnoreCase(info.getTypeName())) {
					net_work = "1";
				} else {
					net_work = "2";
				}
			}
		} catch (Exception e) {
			net_work = "0";
		}

		// Read once so that timestamp, client_time and the sign digest all share the same value.
		String time = getCurrentTimestamp();

		// Parameter order is fixed here; sid and sid3 both call getSid, so each report reads the
		// UUID file twice. online_time is whole seconds since the stored login time, for example
		// 600 when the login was 600,500 ms earlier.
		StringBuilder builder = new StringBuilder()
				.append("app_id=")
				.append(SdkSettings.getInstance().getAppId())
				.append("&channel=")
				.append(SdkSettings.getInstance().getChannel())
				.append("&mac=")
				.append(ChannelChecker.getMacAddress())
				.append("&sid=")
				.append(DeviceHelper.getSid(pContext))
				.append("&sid1=").append(DeviceHelper.getSystemSerial())
				.append("&sid2=").append(DeviceHelper.getSid2())
				.append("&sid3=").append(DeviceHelper.getSid(pContext))
				.append("&sid4=").append(sid4).append("&sdk_ver=")
				.append("2.1.1.6")
				.append("&os_ver=")
				.append(Build.VERSION.RELEASE)
				.append("&os_type=andriod&d_model=")
				.append(DeviceHelper.getDeviceType(pContext))
				.append("&d_type=")
				.append(Build.MANUFACTURER + " " + Build.MODEL)
				.append("&d_lang=")
				.append(DeviceHelper.getLanguage(pContext))
				.append("&d_net=").append(net_work)
				// ------ 账户信息
				.append("&server_id=")
				.append(encodeParam(SdkSettings.getInstance().getServerId()))
				.append("&server_name=")
				.append(encodeParam(SdkSettings.getInstance().getServerName()))
				.append("&account_id=")
				.append(encodeParam(SdkSettings.getInstance().getAccountId()))
				.append("&role_id=")
				.append(encodeParam(SdkSettings.getInstance().getRoleId()))
				.append("&role_name=")
				.append(encodeParam(SdkSettings.getInstance().getRoleName()))
				.append("&role_level=")
				.append(encodeParam(SdkSettings.getInstance().getRoleLevel()))
				// 角色等级
				.append("&role_diamond=")
				.append(encodeParam(SdkSettings.getInstance().getRoleDiamond()))
				// 角色钻石
				.append("&role_coin=")
				.append(encodeParam(SdkSettings.getInstance().getRoleCoin()))
				// 角色金币
				.append("&role_power=")
				.append(encodeParam(SdkSettings.getInstance().getRolePower()))
				// 角色体力
				.append("&role_sex=")
				.append(encodeParamOrDefault(SdkSettings.getInstance().getRoleSex(), "0"))
				// 角色性别
				.append("&role_job=")
				.append(encodeParamOrDefault(SdkSettings.getInstance().getRoleJob(), "0"))
				// 角色职业
				.append("&vip_level=")
				.append(encodeParamOrDefault(SdkSettings.getInstance().getVipLevel(), "0"))
				// vip 等级
				.append("&vip_exp=")
				.append(encodeParamOrDefault(SdkSettings.getInstance().getVipExp(), "0"))
				// vip 经验
				.append("&mission_id=")
				.append(encodeParam(SdkSettings.getInstance().getMissionId()))
				.append("&mission_type=")
				.append(encodeParam(SdkSettings.getInstance().getMissionType()))
				.append("&mission_result=")
				.append(encodeParam(SdkSettings.getInstance().getMissionResult()))
				.append("&mission_star=")
				.append(encodeParam(SdkSettings.getInstance().getMissionStar()))
				.append("&mission_cost_time=")
				.append(encodeParam(SdkSettings.getInstance().getMissionCostTime()))
				.append("&action_id=")
				.append(encodeParam(SdkSettings.getInstance().getActionId()))
				.append("&action_name=")
				.append(encodeParam(SdkSettings.getInstance().getActionName()))
				.append("&change_count=")
				.append(encodeParam(SdkSettings.getInstance().getChangeCount()))
				.append("&change_type=")
				.append(encodeParam(SdkSettings.getInstance().getChangeType()))
				.append("&login_type=")
				.append(encodeParam(SdkSettings.getInstance().getLoginType()))
				.append("&online_time=")
				.append(String.valueOf((System.currentTimeMillis() - SdkSettings
						.getInstance().getLoginTime()) / 1000L))
				// 签名
				.append("&timestamp=").append(time).append("&sign=")
				.append(DigestHelper.digest(SdkSettings.getInstance().getSignKey() + time).toLowerCase())
				.append("&client_time=").append(time).append("&login_time=")
				.append(String.valueOf(SdkSettings.getInstance().getLoginTime()))
				.append("&app_ver=")
				.append(getAppVersionCode(pContext));

		return builder.toString();
	}

	protected static String encodeParam(String param) {
		return encodeParamOrDefault(param, "");
	}

	/**
	 * Replaces only null; an empty string stays empty and is sent as nothing, not as the default.
	 */
	protected static String encodeParamOrDefault(String param,
			String defaultVal) {
		return urlEncode(!ValueChecker.isNotNull(param) ? defaultVal
				: param);
	}

	/**
	 * Returns 0 when the package manager cannot find this package.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			SdkLog.logError("", e.toString());
		}
		return 0;
	}

	/**
	 * Decrypts the stored id; an absent file reads as empty, so a new random UUID is written
	 * encrypted and returned. Any exception leaves content empty, so the result is then an empty
	 * string.
	 */
	public static String getUuid() {
		String content = "";
		String uuid;
		try {
			String fileName = "analysis_ua_uuid_ul";
			content = CipherFacade.decrypt(FileUtils.readFile(FileUtils.getFilesDirPath().concat(fileName)));
			if (ValueChecker.isEmpty(content)) {
				uuid = UUID.randomUUID().toString();
				FileUtils.writeFile(CipherFacade.encrypt(uuid), FileUtils.getFilesDirPath(), fileName);
			} else {
				uuid = content;
			}
		} catch (Exception e) {
			uuid = content;
			e.printStackTrace();
		}

		return ValueChecker.isNotEmpty(uuid) ? uuid : "";
	}

	/**
	 * Encodes as UTF-8 form data, so "a b&c" becomes a+b%26c; a failure returns an empty string.
	 */
	protected static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/*
	 * sid1
	 */
	public static String getSystemSerial() {
		// Reads ro.serialno through reflection on the hidden SystemProperties class, then digests
		// it together with thirteen Build fields. If the lookup fails the result is empty; if only
		// the digest fails, the raw property is returned.
		String str = "";
		try {
			Class propertiesClass = Class.forName("android.os.SystemProperties");
			str = (String) propertiesClass
					.getMethod("get", new Class[] { String.class }).invoke(
							propertiesClass, new Object[] { "ro.serialno" });
			str = DigestHelper.digest(str + Build.SERIAL + Build.BOARD
					+ Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.HOST
					+ Build.ID + Build.MANUFACTURER + Build.MODEL
					+ Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER);
		} catch (Exception e) {
		}
		return str;
	}

	/*
	 * sid
	 */
	// 一个特定的编号
	public static String getSid(Context context) {
		// Starts empty, so the first check always takes the stored UUID; the serial digest and
		// then the build-length digits are tried only while the result is still empty.
		String sid = "";

		if (ValueChecker.isEmpty(sid)) {
			sid = getUuid();
		}
		if (ValueChecker.isEmpty(sid)) {
			sid = getSystemSerial();
		}
		if (ValueChecker.isEmpty(sid)) {
			sid = getFallbackDeviceId();
		}

		// 最后还是没有获取到的话, 获取硬件的编号
		return sid;
	}

	public static String getSid2() {
		return "";
	}

	/*
	 * d_lang
	 */
	// 返回当前系统的语言
	public static String getLanguage(Context context) {
		// Takes only the language part of the configuration locale, such as en from en_US.
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Gives 35 followed by twelve digits, each the length of one Build string modulo 10: a BOARD
	 * of 7 characters adds 7 and a MODEL of 12 adds 2, so the result is 14 characters long.
	 */
	public static String getFallbackDeviceId() {
		return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
				+ Build.HOST.length() % 10 + Build.ID.length() % 10
				+ Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
				+ Build.USER.length() % 10;
	}

	/*
	 * d_model
	 */
	// PHONE OF PAD
	public static String getDeviceType(Context context) {
		return isTablet(context) ? "android pad" : "android phone";
	}

	/**
	 * Counts the large and extra-large screen size classes as tablets; small and normal return
	 * false.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
