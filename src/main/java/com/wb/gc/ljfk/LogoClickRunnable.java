package com.wb.gc.ljfk;

// Tells the game that the logo ad was clicked (1), as ready (0) and failure (2) are told.
class LogoClickRunnable implements Runnable {
	private WbAdLogoListener listener;

	LogoClickRunnable(WbAdLogoListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		AdHelper.nativeResponceAd(listener.adId, 1);
	}
}
