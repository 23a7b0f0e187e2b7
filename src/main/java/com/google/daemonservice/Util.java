/*
 * A static context slot, plus the app id as an int. getAppId throws NumberFormatException when the
 * configured appid is missing or not numeric.
 */
package com.google.daemonservice;

import android.content.Context;

public class Util {
	public static Context context;

	public static int getAppId() {
		return Integer.parseInt(DaemonConfig.getAppId());
	}

	// 订单的CP参数: 应用id加下单时间
	public static String getCpParam() {
		return getAppId() + "_" + System.currentTimeMillis();
	}
}
