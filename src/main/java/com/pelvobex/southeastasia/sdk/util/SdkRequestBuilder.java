/*
 * Assembles the request parameters the SDK sends: a query string of device, network, locale and
 * account fields read mostly from the PelvoBexData singleton, plus a hash signature, passed
 * through PayloadUtil, cached and returned. Device identity comes from a fallback chain: the MAC
 * address, a UUID kept in the private directory, the system serial, and a value derived from Build
 * field lengths. The Wi-Fi BSSID is stored once in private storage, and also in external storage
 * when it is mounted, and that stored value is read back as the last BSSID. Smaller helpers build
 * name-value lists for user and type parameters.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * SDK请求参数构建工具
 *
 */
public class SdkRequestBuilder {
    private final static String TAG = SdkRequestBuilder.class.getSimpleName();

    /**
     * Holds the last payload built by buildQueryString; each call overwrites it.
     */
    private static String cachedQuery = null;

    /**
     * 获取当前版本号
     *
     */
    public static int getVersionCode(Context ctx) {
        // Stays 0 when the package lookup fails, so the query then reports versioncode=0.
        int v = 0;
        try {
            v = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError(TAG, e.toString());
        }
        return v;
    }

    /**
     * 获取签名值
     *
     */
    public static String getSign() {
        // Joins MAC, device id, app id, user id, login type and app key with no separators and
        // then hashes the result; the app id goes through %d, so it must be an integer type.
        String sign = String.format("%s%s%d%s%s%s",
                ResourceUtil.getMacAddress(),
                getDeviceId(),
                PelvoBexData.getInstance()
                        .getAppId(),
                PelvoBexData.getInstance()
                        .getUserId(),
                PelvoBexData.getInstance()
                        .getLoginType(),
                PelvoBexData.getInstance()
                        .getAppKey());
        return StringCodec.hashLowerCase(sign);
    }

    /**
     * 构建请求参数
     *
     */
    public static String buildQueryString(String usertoken) {
        ConnectivityManager conMgr = (ConnectivityManager) ResourceUtil.getGlobalContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which leaves the net field empty.
        NetworkInfo ni = conMgr.getActiveNetworkInfo();
        StringBuilder sb = new StringBuilder();
        // Fields appear in a fixed order. net is "1" for a network type named wifi in any case and
        // "2" for any other active type. usertoken falls back to the stored token when null. sd is
        // the boot time passed through ParamEncoder, and uuid and sq both carry the same stored
        // UUID. getWifiBssid may write files as a side effect of building the string.
        sb.append("sid=")
                .append(getDeviceId())
                .append("&dt=50")
                .append("&mtype=")
                .append(android.os.Build.MANUFACTURER)
                .append("&lang=")
                .append(LocaleUtil.getLanguageTag())
                .append("&net=")
                .append(ni != null ? (!"wifi".equalsIgnoreCase(ni.getTypeName()) ? "2" : "1") : "")
                .append("&mac=")
                .append(ResourceUtil.getMacAddress())
                .append("&osver=")
                .append(android.os.Build.VERSION.RELEASE)
                .append("&sdkver=")
                .append("1.1.0.7")
                .append("&sdktype=4")
                .append("&adtid=")
                .append("")
                .append("&token=")
                .append(PelvoBexData.getInstance()
                        .getToken())
                .append("&openid=")
                .append("")
                .append("&pid=")
                .append(PelvoBexData.getInstance()
                        .getAppId())
                .append("&pt=11")
                .append("&ch=")
                .append("10002055")
                .append("&ver=")
                .append(ResourceUtil.getVersionName())
                .append("&uno=")
                .append("")
                .append("&login=")
                .append(PelvoBexData.getInstance()
                        .getUserId())
                .append("&loginkey=")
                .append(PelvoBexData.getInstance()
                        .getLoginKey())
                .append("&nickname=")
                .append(
                        PelvoBexData.getInstance()
                                .getNickName())
                .append("&mode=")
                .append(
                        PelvoBexData.getInstance()
                                .getLoginType())
                .append("&isbbsbind=")
                .append("")
                .append("&usercode=")
                .append(PelvoBexData.getInstance()
                        .getUsercode())
                .append("&usertoken=")
                .append(usertoken == null ? PelvoBexData.getInstance()
                        .getToken() : usertoken)
                .append("&sd=")
                .append(
                        ParamEncoder.encode(getBootTime()))
                .append("&uuid=")
                .append(getUuid())
                .append("&sq=")
                .append(getUuid())
                .append("&bssid=")
                .append(getWifiBssid())
                .append("&lbssid=")
                .append(getLastBssid())
                .append("&logintype=")
                .append(PelvoBexData.getInstance()
                        .getLoginType())
                .append("&system=")
                .append("Android")
                .append("&fb_id=")
                .append(PelvoBexData.getInstance()
                        .getFBid())
                .append("&gg_id=")
                .append(PelvoBexData.getInstance()
                        .getGGid())
                .append("&android_id=")
                .append(
                        PelvoBexData.getInstance()
                                .getAndroidId())
                .append("&versioncode=")
                .append(getVersionCode(ResourceUtil.getGlobalContext()))
                .append("&serial_number=")
                .append(
                        PelvoBexData.getInstance()
                                .getSerialNumber());
        // A null usertoken signs device and account fields through getSign; a given token signs
        // through getSignWithToken, matching the usertoken value written above.
        if (usertoken == null) {
            sb.append("&md5=")
                    .append(getSign());
        } else {
            sb.append("&md5=")
                    .append(getSignWithToken(usertoken));
        }
        // Both signatures hash fixed fields rather than the query text, so appending ch-lang after
        // md5 does not change the signature.
        sb.append("&ch-lang=")
                .append(
                        PelvoBexData.getInstance()
                                .getAppinfo()
                                .getLanguageCur());
        // The value cached and returned is the PayloadUtil result, not the raw query.
        cachedQuery = PayloadUtil.buildPayload(sb.toString());
        return cachedQuery;
    }

    /**
     * 构建用户参数
     *
     */
    public static ArrayList<NameValuePair> buildUserParams(String userid, String nick,
            String servcode, String servname) {
        // Each value goes through StringCodec.encode, and the list order is user id, server code,
        // nickname, server name, which differs from the argument order.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(
                new BasicNameValuePair("appuserid", StringCodec.encode(userid)));
        params.add(
                new BasicNameValuePair("appservercode", StringCodec.encode(servcode)));
        params.add(
                new BasicNameValuePair("appnickname", StringCodec.encode(nick)));
        params.add(
                new BasicNameValuePair("appservername", StringCodec.encode(servname)));
        return params;
    }

    /**
     * 获取设备ID
     *
     */
    public static String getDeviceId() {
        // A fallback is tried only when the previous result is empty, or, for the first two steps,
        // equals one of the two addresses isInvalidMac rejects. For example, a MAC of
        // 02:00:00:00:00:00 falls through to getUuid, which may create and save a new UUID.
        String id = ResourceUtil.getMacAddress();
        if (CommonUtil.isEmpty(id) || isInvalidMac(id)) {
            id = getUuid();
        }
        if (CommonUtil.isEmpty(id) || isInvalidMac(id)) {
            id = getSerialNo();
        }
        if (CommonUtil.isEmpty(id)) {
            id = getPseudoDeviceId();
        }
        // Whichever source supplied the id, it is always passed through ParamEncoder.
        return ParamEncoder.encode(id);
    }

    /**
     * 从token中获取签名
     *
     */
    public static String getSignWithToken(String usertoken) {
        // Unlike getSign, this hash covers app id, player id, server id, last user id, the stored
        // token, the given token and app key, joined with no separators.
        String sign = String.format("%d%s%s%s%s%s%s",
                PelvoBexData.getInstance()
                        .getAppId(),
                PelvoBexData.getInstance()
                        .getPlayerId(),
                PelvoBexData.getInstance()
                        .getServId(),
                PelvoBexData.getInstance()
                        .getLastUserId(),
                PelvoBexData.getInstance()
                        .getToken(),
                usertoken,
                PelvoBexData.getInstance()
                        .getAppKey());
        return StringCodec.hashLowerCase(sign);
    }

    /**
     * 获取系列号
     *
     */
    public static String getSerialNo() {
        String serial = null;
        try {
            // Reads the ro.serialno system property through reflection; any failure leaves null,
            // so getDeviceId's empty check must cover null.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            serial = (String) get.invoke(cls, "ro.serialno");
        } catch (Exception ex) {
        }
        return serial;
    }

    /**
     * 构建类型参数
     *
     */
    public static ArrayList<NameValuePair> buildTypeParams(String type) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every type list carries v=3 ahead of the given type.
        params.add(new BasicNameValuePair("v", "3"));
        params.add(new BasicNameValuePair("type", type));
        return params;
    }

    /**
     * 获取设备ID
     *
     */
    public static String getPseudoDeviceId() {
        // Gives "35" followed by 13 digits, each the length of one Build string mod 10, so the
        // result is always 15 characters; a BOARD of length 12 contributes 2.
        return "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
    }

    /**
     * 如果MAC地址不正确
     *
     */
    private static boolean isInvalidMac(String address) {
        // Matches only these exact strings, so a different case or separator is not treated as
        // invalid.
        return address.equals("02:00:00:00:00:00")
                || address.equals("00:00:00:00:00:00");
    }

    /**
     * 获取开机时间
     *
     */
    public static String getBootTime() {
        long ut = SystemClock.elapsedRealtime();
        // Subtracting time since boot from the wall clock gives the boot moment; at 10:00:00 with
        // 3600000 ms elapsed, it formats 09:00:00 of that day in the default time zone.
        Date date = new Date(System.currentTimeMillis() - ut);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss");
        return format.format(date);
    }

    /**
     * 获取本地保存的UUID，没有则新建
     *
     */
    public static String getUuid() {
        // Reads the stored value from the private directory and decodes it; when nothing usable
        // comes back, a new UUID is generated and saved.
        String str = FileUtil
                .readFile(FileUtil.getPrivateDirPath()
                        .concat("pelvobex_ua_uuid_ul"));
        str = StringCodec.decodeSafe(str);
        if (CommonUtil.isEmpty(str)) {
            str = createUuid();
        }
        // An empty or missing result becomes an empty string.
        if (!CommonUtil.isNotEmpty(str)) {
            str = "";
        }
        return str;
    }

    /**
     * 生成UUID并保存到本地
     *
     */
    public static String createUuid() {
        // The raw UUID is returned while its encoded form is written, which getUuid decodes on the
        // next read; a failed save is only printed, so a later call may generate a different UUID.
        String uuid = UUID.randomUUID().toString();
        String str = StringCodec.encodeSafe(uuid);
        try {
            FileUtil.saveFile(str,
                    FileUtil.getPrivateDirPath(),
                    "pelvobex_ua_uuid_ul");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * 获取当前Wifi mac 地址
     *
     */
    public static String getWifiBssid() {
        // Stays empty when the Wi-Fi service or connection info is unavailable or reports no
        // BSSID.
        String bssid = "";
        try {
            WifiManager wifiManager = (WifiManager) ResourceUtil.getGlobalContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            bssid = info.getBSSID();
        } catch (Exception e) {
        }
        if (CommonUtil.isEmpty(bssid))
            bssid = "";

        // Stores the current BSSID only while no stored value exists. With external storage
        // mounted, both copies must be empty before both are written; otherwise only the private
        // copy is checked and written. This method never overwrites an existing value, so later
        // reads keep the first BSSID stored.
        try {
            // write bssid to dic
            String pbssid = FileUtil
                    .readFile(FileUtil.getPrivateDirPath()
                            .concat("pelvobex_ua_ul"));
            pbssid = StringCodec.decodeSafe(pbssid);

            if (FileUtil.isSdCardMounted()) {
                String sbssid = FileUtil
                        .readFile(FileUtil.getSdCardPath()
                                .concat(PathConfig.filesPath)
                                .concat("pelvobex_ua_ul"));
                sbssid = StringCodec.decodeSafe(sbssid);

                if (CommonUtil.isEmpty(pbssid) && CommonUtil.isEmpty(sbssid)) {
                    String lastBssid = StringCodec.encodeSafe(bssid);
                    FileUtil.saveFile(lastBssid,
                            FileUtil.getPrivateDirPath(),
                            "pelvobex_ua_ul");
                    FileUtil.saveFile(lastBssid,
                            FileUtil.getSdCardPath()
                                    .concat(PathConfig.filesPath),
                            "pelvobex_ua_ul");
                }
            } else {
                if (CommonUtil.isEmpty(pbssid)) {
                    String lastBssid = StringCodec.encodeSafe(bssid);
                    FileUtil.saveFile(lastBssid,
                            FileUtil.getPrivateDirPath(),
                            "pelvobex_ua_ul");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bssid;
    }

    /**
     * 读取本地保存的BSSID，私有目录优先
     *
     */
    public static String getLastBssid() {
        // Both copies are read and the private one wins when it is not empty; the external copy is
        // read only while storage is mounted.
        String pbssid = FileUtil
                .readFile(FileUtil.getPrivateDirPath()
                        .concat("pelvobex_ua_ul"));
        pbssid = StringCodec.decodeSafe(pbssid);

        String sbssid = "";
        if (FileUtil.isSdCardMounted()) {
            sbssid = FileUtil
                    .readFile(FileUtil.getSdCardPath()
                            .concat(PathConfig.filesPath)
                            .concat("pelvobex_ua_ul"));
            sbssid = StringCodec.decodeSafe(sbssid);
        }

        if (CommonUtil.isNotEmpty(pbssid)) {
            return pbssid;
        } else if (CommonUtil.isNotEmpty(sbssid)) {
            return sbssid;
        } else {
            return "";
        }
    }
}
