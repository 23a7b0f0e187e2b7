/*
 * Static getters that gather identifiers for server requests. The version and package name come
 * from the PackageManager, and the project ids come from DaemonConfig. The SIM and channel values
 * come from MMPayUtils, and the device id from TelephonyManager.
 */
package com.google.extra.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.brilavan.ad.common.SDKManager;
import com.google.daemonservice.DaemonConfig;
import com.google.daemonservice.MMPayUtils;
import com.google.daemonservice.Util;

// The app's and the device's ids for the servers' requests.
public class Utils {
	private static Context context() {
		// Prefers Util.context when it is set, otherwise the application from SDKManager. It
		// returns null when neither is ready.
		return Util.context != null ? Util.context : SDKManager.getInstance().getApplication();
	}

	public static String get_app_ver() {
		try {
			// Returns an empty string if the package lookup fails.
			return context().getPackageManager().getPackageInfo(get_package_name(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String get_package_name() {
		return context().getPackageName();
	}

	public static String get_prjid() {
		return DaemonConfig.getPrjId();
	}

	public static String get_lsn() {
		return DaemonConfig.getLsn();
	}

	public static String get_appid() {
		return DaemonConfig.getAppId();
	}

	public static String get_imsi() {
		return MMPayUtils.getSimSubscriberId(context());
	}

	// the channel
	public static String get_mmid() {
		return MMPayUtils.readChannelFromXml(context());
	}

	public static String get_imei() {
		// getDeviceId needs the READ_PHONE_STATE permission and can return null.
		return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
}
