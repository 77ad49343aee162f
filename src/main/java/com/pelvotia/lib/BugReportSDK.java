/*
 * Base class for crash-reporting back ends whose hooks all do nothing here, plus a static fan-out
 * that sends one message to every registered reporter.
 */
package com.pelvotia.lib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BugReportSDK extends ISDK {

    public String mAppKey;
    public String mAppId;

    public static void uploadToBugReport(String msg) {
        HashMap<String, ISDK> list = SDKCenter.bugReport();
        if (list != null) {
            Set<String> keys = list.keySet();
            Iterator<String> iter = keys.iterator();
            String key;
            BugReportSDK engine;
            // One exception instance is built and shared by all reporters, so each receives the
            // same stack trace, captured at this point.
            Exception exp = new Exception(msg);
            while (iter.hasNext()) {
                key = iter.next();
                // Every entry in the map must be a BugReportSDK, otherwise the cast throws and the
                // remaining reporters are skipped.
                engine = (BugReportSDK) list.get(key);
                engine.reportException(exp);
            }
        }
    }

    public void setAppKey(String key) {
        mAppKey = key;
    }

    public void setAppId(String appid) {
        mAppId = appid;
    }

    public void prepare() {

    }

    public void setUserIdentifier(String value) {

    }

    public void setUserValue(String value, String key) {

    }

    public void setTag(int tag) {

    }

    public void reportException(Throwable exp) {

    }

    public void reportExceptionWithCategory(int category, String name, String reason, String stack, String ext,
            boolean crash) {

    }
}
