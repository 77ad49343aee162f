package com.pelvobex.southeastasia.sdk.util;

import android.util.Log;

import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;

/**
 * 日志打印功能类
 */
public class LogUtil {
    /**
     * 调试信息－归为debug一类
     * 
     * @param tag Log TAG
     * @param msg 调试内容
     */
    public static void logDebug(String tag, String msg) {
        // Each method prints only while PelvoBexData reports isShowLog(). The flag is read on
        // every call, so toggling it takes effect immediately, though callers still build the
        // message string.
        if(PelvoBexData.getInstance().isShowLog()){
            Log.d(tag, msg);
        }
    }

    /**
     * 普通信息－归为info一类
     * 
     * @param tag Log TAG
     * @param msg 调试内容
     */
    public static void logInfo(String tag, String msg) {
        if(PelvoBexData.getInstance().isShowLog()){
            Log.i(tag, msg);
        }
    }

    /**
     * 错误信息－归为error一类
     * 
     * @param tag Log TAG
     * @param msg 调试内容
     */
    public static void logError(String tag, String msg) {
        if(PelvoBexData.getInstance().isShowLog()){
            Log.e(tag, msg);
        }
    }

    /**
     * 琐碎信息－归为verbose一类
     * 
     * @param tag Log TAG
     * @param msg 调试内容
     */
    public static void logVerbose(String tag, String msg) {
        if(PelvoBexData.getInstance().isShowLog()){
            Log.v(tag, msg);
        }
    }

}
