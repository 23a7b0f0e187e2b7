/*
 * Checks which logo ad events reach the game through NativeGame: ready gives code 0, show gives
 * nothing and failure gives 2.
 */
package com.wb.gc.ljfk;

import com.wb.gc.ljfk.host.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdLogoTest {
	@Test
	public void logoAdTellsTheGameReadyOnceFailureAndClick() throws Exception {
		GameRun.start();
		// Cleared after GameRun.start so that only the listener's calls are counted.
		NativeGame.calls.clear();
		WbAdLogoListener listener = new WbAdLogoListener("logo1");
		listener.onLogoReady();
		listener.onLogoShow();
		listener.onLogoFailed("no fill");
		assertEquals("[nativeResponceAd(logo1, 0), nativeResponceAd(logo1, 2)]", NativeGame.calls.toString());
		// A click from another thread is recorded, with code 1, only after the main looper runs.
		Thread sdk = new Thread(listener::onLogoClick);
		sdk.start();
		sdk.join();
		assertEquals(2, NativeGame.calls.size());
		ShadowLooper.idleMainLooper();
		assertEquals("nativeResponceAd(logo1, 1)", NativeGame.calls.get(2));
	}
}
