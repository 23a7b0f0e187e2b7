/*
 * Writes debug and error lines under one shared tag through android.util.Log.
 */
package wb.module.extra;

import android.util.Log;

public class MDebug {
	private static final String TAG = "wbpay";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
}
