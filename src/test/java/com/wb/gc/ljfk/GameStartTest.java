/*
 * Checks how the game starts: SplashActivity either waits for the cached switch or hands over to
 * DemoActivity at once, and DemoActivity then registers itself with GCOffers, counts the login,
 * initialises the analytics and game-center agents, and offers an update when
 * StandInServer.latestVersion names one. Lifecycle calls on the game are forwarded to both agents,
 * and the WX payer lives only while the game does.
 */
package com.wb.gc.ljfk;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.extra.GCOffers;
import com.nearme.game.sdk.GameCenterSDK;
import com.umeng.analytics.game.UMGameAgent;
import com.wb.gc.ljfk.host.StandInServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import wb.module.iap.PayHelper;

import wb.module.iap.PayRun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	/**
	 * Each call takes the next intent from the application's record of started activities, so null
	 * means nothing new has started since the last call.
	 */
	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void springSplashShowsForOneAndAHalfSecondsThenTheGame() {
		// the switch parameters cached by the last run ask for the spring splash
		RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
				.putString("", "spring=1").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The splash picture is the background of the first child of the first view placed in the
		// content frame.
		assertEquals(R.drawable.defaultspring, shadowOf(((ViewGroup) content.getChildAt(0)).getChildAt(0)
				.getBackground()).getCreatedFromResId());
		// Together these two steps bound the splash delay: nothing has started at 1400 ms, and
		// DemoActivity has started by 1500 ms.
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		assertNull(nextStarted());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(DemoActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutTheSwitchTheGameStartsAtOnce() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Without the cached switch the hand-over happens inside setup, with no looper time
		// passing.
		assertEquals(DemoActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gameSetsItsServicesGoingAndOffersAnUpdate() throws Exception {
		// The server's version answer holds a versioncode and a download url; the url must come
		// back as the data of the activity started by the dialog's positive button.
		StandInServer.latestVersion = "versioncode=2\nurl=http://g.gamehost.example:6501/new.apk";
		try {
			ActivityController<DemoActivity> game = GameRun.start();
			assertSame(game.get(), GCOffers.getInstance().getContext());
			assertEquals(1, OffersCall.getAddupLoginDays());
			assertTrue(UMGameAgent.calls.contains("init"));
			assertTrue(GameCenterSDK.calls.contains("init 0000000000000000"));
			// The version check answers off the main thread, so the test polls until a dialog
			// exists.
			PayRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本", shadowOf(update).getTitle().toString());
			// The click posts its work, so the looper is run before the started intent is read.
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("http://g.gamehost.example:6501/new.apk", nextStarted().getDataString());
			// Both call lists are emptied so that only the pause and resume forwards remain to
			// compare.
			UMGameAgent.calls.clear();
			GameCenterSDK.calls.clear();
			game.pause().resume();
			assertEquals("[onPause, onResume]", UMGameAgent.calls.toString());
			assertEquals("[onPause, onResume]", GameCenterSDK.calls.toString());
			// The WX payer exists while the game runs and is gone after destroy.
			assertNotNull(PayHelper.getInstance().getWXPayer());
			game.destroy();
			assertNull(PayHelper.getInstance().getWXPayer());
		} finally {
			// Restored in finally so later tests see no update offer even if an assertion fails.
			StandInServer.latestVersion = "";
		}
	}
}
