/*
 * Holds setup values for an SDK: a class name fixed at construction, plus an app key, app id,
 * debug and exception-report flags, channel id and a map of extra string pairs. Setters store
 * values as given, without checks.
 */
package com.pelvotia.lib;

import java.util.HashMap;

public class SDKConfig {
    protected String mClassName;
    protected String mAppKey;
    protected String mAppid;
    protected boolean mDebugOption;
    protected boolean mExceptionReportEnabled;
    protected String mChannelId;
    /**
     * Stays null until the first addOtherInfo call.
     */
    protected HashMap<String, String> mOtherInfo;

    /**
     * Only the class name is set here; the other strings start null and the flags false.
     */
    public SDKConfig(String className) {
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }
    public String getAppid() {
        return mAppid;
    }

    public void setAppid(String appid) {
        mAppid = appid;
    }

    public boolean getDebugOption() {
        return mDebugOption;
    }

    public void setDebugOption(boolean debugOption) {
        mDebugOption = debugOption;
    }

    public boolean getExceptionReportEnabled() {
        return mExceptionReportEnabled;
    }

    public void setExceptionReportEnabled(boolean enabled) {
        mExceptionReportEnabled = enabled;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * 设置渠道ID
     */
    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void addOtherInfo(String key, String value) {
        if(mOtherInfo == null) {
            mOtherInfo = new HashMap<String, String>();
        }
        // A repeated key replaces its earlier value, and HashMap accepts null keys and values.
        mOtherInfo.put(key, value);
    }
}
