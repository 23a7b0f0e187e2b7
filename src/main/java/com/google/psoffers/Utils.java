/*
 * Small package-manager queries: the app's visible label, and whether a package is installed,
 * judged by getPackageInfo succeeding.
 */
package com.google.psoffers;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
