/*
 * Ad-logo callback that reports each logo event for one ad id to native code through
 * AdHelper.nativeResponceAd. Ready and show together send status 0 at most once per listener,
 * while each failure sends 2.
 */
package com.wb.gc.ljfk;

import android.app.Activity;
import android.util.Log;

import com.qapp.appunion.sdk.LogoListener;

class WbAdLogoListener implements LogoListener {
	private String tag = "";
	String adId = "";
	/**
	 * Set by the first onLogoReady or onLogoShow and never cleared, so status 0 is sent only once.
	 */
	private boolean logoReported = false;

	public WbAdLogoListener(String adId) {
		this.adId = adId;
	}

	@Override
	public void onLogoClick() {
		Log.d(this.tag, "onLogoClick");
		Activity activity = (Activity) DemoActivity.getContext();
		// Click handling is posted to the UI thread from whatever thread the SDK uses.
		activity.runOnUiThread(new LogoClickRunnable(this));
	}

	@Override
	public void onLogoFailed(String reason) {
		Log.d(this.tag, "onLogoFailed:" + reason);
		AdHelper.nativeResponceAd(this.adId, 2);
	}

	@Override
	public void onLogoReady() {
		Log.d(this.tag, "onLogoReady");
		if (!logoReported) {
			AdHelper.nativeResponceAd(this.adId, 0);
		}
		logoReported = true;
	}

	@Override
	public void onLogoShow() {
		if (!logoReported) {
			AdHelper.nativeResponceAd(this.adId, 0);
		}
		logoReported = true;
	}

}
