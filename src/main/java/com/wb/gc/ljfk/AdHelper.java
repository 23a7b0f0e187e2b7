/*
 * Declares the native entry that passes an ad's result code to native code.
 */
package com.wb.gc.ljfk;

public class AdHelper {
	public static native void nativeResponceAd(String adId, int result);
}
