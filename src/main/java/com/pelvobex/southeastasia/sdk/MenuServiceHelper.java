/*
 * Static helpers for the floating menu. startService launches PelvoBexMenuService with the app
 * name in an extra, along with PelvoBexVoucherService, and stopService stops both. closeMenu sends
 * a broadcast whose action is built from PelvoBex.getPackageName() and which carries a close flag.
 */
package com.pelvobex.southeastasia.sdk;

import android.content.Context;
import android.content.Intent;

import com.pelvobex.southeastasia.sdk.service.PelvoBexMenuService;
import com.pelvobex.southeastasia.sdk.service.PelvoBexVoucherService;
import com.pelvobex.southeastasia.sdk.util.LogUtil;

public class MenuServiceHelper {

	public static final String TAG = MenuServiceHelper.class.getSimpleName();

	/**
	 * 开启AppFameMenuService服务
	 * @param ctx
	 * @param AppName
	 *
	 */
	public static void startService(Context ctx, String AppName) {
		LogUtil.logError(TAG, "startService............");
		Intent intent = new Intent();
		intent.setClass(ctx, PelvoBexMenuService.class);

		// Only the menu service intent carries the app name; the voucher service is started with a
		// bare explicit intent.
		intent.putExtra("APPAAME_PACKAGENAME", AppName);
		ctx.startService(intent);
		ctx.startService(new Intent(ctx, PelvoBexVoucherService.class));

	}

	/**
	 * 停止AppFameMenuService服务
	 *
	 * @param ctx
	 *
	 */
	public static void stopService(Context ctx) {
		LogUtil.logError(TAG, "stopService............");
		Intent intent = new Intent();
		intent.setClass(ctx, PelvoBexMenuService.class);

		ctx.stopService(intent);
		ctx.stopService(new Intent(ctx, PelvoBexVoucherService.class));

	}


	/**
	 * 关闭menu  悬浮按钮
	 *
	 */
	public static void closeMenu(Context ctx,String closeFlag) {
		sendCloseBroadcast(ctx,closeFlag);
	}

	/**
	 * 发送Close Broadcast
	 *
	 */
	private static void sendCloseBroadcast(Context ctx,String closeFlag) {
		// The action is prefixed with the package name, so a receiver must register for the same
		// prefixed action string to get the close flag.
		Intent intent = new Intent(PelvoBex.getPackageName() + "_APPAAME_ACTION_CLOSEACTIVITY_MENU");
		intent.putExtra("APPAAME_CLOSEFLAG", closeFlag);
		ctx.sendBroadcast(intent);
	}


}
