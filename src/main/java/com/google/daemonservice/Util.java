package com.google.daemonservice;

import android.content.Context;

public class Util {
	public static Context context;

	public static int getAppId() {
		return Integer.parseInt(DaemonConfig.getAppId());
	}
}
