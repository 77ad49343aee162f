/*
 * Shows a short toast with the given message prefixed by "ERROR:".
 */
package com.pelvobex.southeastasia.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框工具类
 */
public class ToastUtil {

    public static void showToast(Context context,String message){
        Toast.makeText(context,"ERROR:" + message, Toast.LENGTH_SHORT).show();
    }
}
