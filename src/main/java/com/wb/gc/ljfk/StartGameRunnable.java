/*
 * Launches DemoActivity from the splash screen, then finishes the splash so Back does not lead
 * back to it.
 */
package com.wb.gc.ljfk;

import android.content.Intent;

class StartGameRunnable implements Runnable {
	private SplashActivity splash;

	StartGameRunnable(SplashActivity splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.startActivity(new Intent(splash, DemoActivity.class));
		splash.finish();
	}
}
