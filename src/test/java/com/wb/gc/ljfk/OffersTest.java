/*
 * Checks what the game's OffersCall statics do with the switch values the config server returns:
 * which web pages and notice dialog open, when a score report is posted, how events reach
 * UMGameAgent, how the exit dialog ends the game, and what it answers about the app and device.
 * startWith sets the answer and waits for it to be parsed, opened reads the page launched, and
 * StandInServer's request log shows what was posted.
 */
package com.wb.gc.ljfk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.daemonservice.MMPayUtils;
import com.google.extra.AppWebView;
import com.google.extra.WebDialog;
import com.umeng.analytics.game.UMGameAgent;
import com.wb.gc.ljfk.host.NativeGame;
import com.wb.gc.ljfk.host.StandInServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import wb.module.iap.PayRun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
	// starts the game with the config server answering config; a marker key tells when the answer is in
	private void startWith(String config) throws Exception {
		// A marker line config=<hash of the config> is appended, so the wait below ends only once
		// this run's answer, not an earlier one, has been parsed.
		StandInServer.switchConfig = config + "\nconfig=" + config.hashCode();
		GameRun.start();
		PayRun.waitFor(() -> OffersCall.getControlValue("config").equals("" + config.hashCode()));
	}

	/**
	 * Idles first because the page is started from posted work; the three extras are joined with
	 * single spaces, so an empty value shows as two spaces together, as in the rank page's empty
	 * title.
	 */
	private String opened() {
		ShadowLooper.idleMainLooper();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppWebView.class.getName(), page.getComponent().getClassName());
		return page.getStringExtra("linkUrl") + " " + page.getStringExtra("title") + " " + page.getStringExtra("flag");
	}

	@Test
	public void pagesOpenWithTheirAddressTitleOrNotice() throws Exception {
		startWith("activity=http://a.example/act\nbonus=http://a.example/rank\nnotice=Hello <b>all</b>");
		OffersCall.openActivityDialog();
		assertEquals("http://a.example/act 【最新活动】 Activity", opened());
		OffersCall.openRankDialog();
		assertEquals("http://a.example/rank  Bonus", opened());
		OffersCall.openDialogWeb("http://a.example/web");
		assertEquals("http://a.example/web 休闲游戏 ", opened());
		OffersCall.openUserAgreement();
		assertEquals("file:///android_asset/agreement.html 《用户协议》 ", opened());
		OffersCall.showMore();
		// The more page's address is not one of the config values set here.
		assertEquals("http://g.gamehost.example:6501/d  ", opened());
		OffersCall.openHeadlineDialog();
		ShadowLooper.idleMainLooper();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof WebDialog && notice.isShowing());
		// The notice is shown as HTML, so the tags are dropped: "Hello <b>all</b>" reads "Hello
		// all".
		assertEquals("【最新公告】|Hello all|关闭|", GameRun.texts(notice.getWindow().getDecorView()));
	}

	@Test
	public void nothingOpensWithoutSwitchValues() throws Exception {
		// With no activity, bonus or notice value, each open call must neither start a page nor
		// show a dialog.
		startWith("more=0");
		OffersCall.openActivityDialog();
		OffersCall.openRankDialog();
		OffersCall.openHeadlineDialog();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void scoreReportIsSentWhenOnlineAndAReportSwitchIsOn() throws Exception {
		startWith("levelreport=1");
		// The request count is taken first so the wait can detect the one new report.
		List<String[]> reports = StandInServer.requests("/AlonePostServlet?value=");
		int before = reports.size();
		OffersCall.postLevelData(3, 120, 5, 40);
		PayRun.waitFor(() -> StandInServer.requests("/AlonePostServlet?value=").size() > before);
		reports = StandInServer.requests("/AlonePostServlet?value=");
		// The last request's url carries the report as Base64 after "value=".
		String value = reports.get(reports.size() - 1)[0].split("value=")[1];
		String report = new String(Base64.decode(value, Base64.DEFAULT));
		assertTrue(report, report.contains("&chlid=10000000001&appid=1001&imei="));
		// The report ends with the four postLevelData arguments in order: (3, 120, 5, 40) gives
		// level=3, score=120, coins=5 and total=40.
		assertTrue(report, report.endsWith("&level=3&score=120&coins=5&total=40"));
	}

	@Test
	public void noScoreReportOfflineOrWithBothSwitchesOff() throws Exception {
		startWith("scorereport=1");
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// No active network makes the first post an offline one.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int before = StandInServer.requests("/AlonePostServlet").size();
		OffersCall.postLevelData(1, 10, 0, 0);
		// parse replaces the whole config, so scorereport goes away and both report switches are
		// off for the second, online post.
		MMPayUtils.switchParam.parse("more=1");
		shadowOf(connectivity).setActiveNetworkInfo(online);
		OffersCall.postLevelData(2, 20, 0, 0);
		// Nothing should arrive, so there is no event to wait for; a fixed pause gives a
		// background post time to show up.
		Thread.sleep(300);
		assertEquals(before, StandInServer.requests("/AlonePostServlet").size());
	}

	@Test
	public void eventsReachAnalyticsAndConfirmedExitEndsTheGame() throws Exception {
		GameRun.start();
		OffersCall.onEvent("level_start", "3");
		OffersCall.onEventValue("coins", 50);
		assertTrue(UMGameAgent.calls.contains("onEvent level_start 3"));
		// onEventValue passes a map whose value entry is the event id, plus the number.
		assertTrue(UMGameAgent.calls.contains("onEventValue coins {value=coins} 50"));
		OffersCall.showExit();
		ShadowLooper.idleMainLooper();
		assertFalse(NativeGame.calls.contains("nativeEndGame()"));
		// Only the positive button of the exit dialog reaches nativeEndGame.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(NativeGame.calls.contains("nativeEndGame()"));
	}

	@Test
	public void answersAboutAppAndDevice() throws Exception {
		GameRun.start();
		assertFalse(OffersCall.checkWxInstall());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		// The answer follows the package manager: false until a package named com.tencent.mm is
		// installed.
		assertTrue(OffersCall.checkWxInstall());
		assertEquals("休闲游戏", OffersCall.getAppName());
		assertEquals("1.0", OffersCall.getAppVersionName());
		assertFalse(OffersCall.isMMPayUnilsNull());
		assertFalse(OffersCall.isEGame());
		assertFalse(OffersCall.isGM());
		assertTrue(OffersCall.isExitFromSDK());
	}
}
