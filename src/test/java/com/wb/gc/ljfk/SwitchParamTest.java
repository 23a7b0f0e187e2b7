/*
 * Checks the switch config: PayHelper.init fetches it from the config servlet, stores the raw
 * answer in the Cocos2dxPrefsFile preferences, parses it into MMPayUtils.switchParam and hands
 * that object to the listener's onSwitchParam, while the OffersCall getters read from it. A cached
 * answer is used until the request returns, and SwitchParam.parse turns key=value lines into
 * values and flags.
 */
package com.wb.gc.ljfk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.daemonservice.MMPayUtils;
import com.wb.gc.ljfk.host.StandInServer;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wb.module.iap.PayHelper;
import wb.module.iap.PayResultListener;

import wb.module.iap.PayRun;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SwitchParamTest {
	/**
	 * The route key StandInServer uses for the config request, used to hold back or restore its
	 * answer.
	 */
	private static final String CONFIG = "ad.mediahost.example:8998/ConfigServlet";
	/**
	 * Filled by onSwitchParam, so a non-null value means the fetched answer has been parsed and
	 * handed on.
	 */
	private final AtomicReference<MMPayUtils.SwitchParam> handedOn = new AtomicReference<>();

	private void init(Activity activity) {
		PayHelper.getInstance().init(activity, new PayResultListener() {
			public void onPaySuccess(HashMap result) {
			}

			public void onPayFailed(HashMap result) {
			}

			public void onPayCanceled(HashMap result) {
			}

			public void onSwitchParam(MMPayUtils.SwitchParam param) {
				handedOn.set(param);
			}
		});
	}

	@Test
	public void serverAnswerIsCachedParsedHandedOnAndRead() throws Exception {
		StandInServer.start();
		// The activity url holds several "=" signs, and getControlValue must return it whole, so
		// only the first "=" splits key from value.
		StandInServer.switchConfig = "more=1\ngift3=2\ngiftctrl=1\nactivity=http://g.gamehost.example:6501/a?x=1&y=2\n";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		init(activity);
		PayRun.waitFor(() -> handedOn.get() != null);
		// The listener gets the very object held in MMPayUtils.switchParam, not a copy.
		assertSame(MMPayUtils.switchParam, handedOn.get());
		// The raw answer is cached verbatim, before parsing.
		assertEquals(StandInServer.switchConfig, activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("", null));
		assertEquals("http://g.gamehost.example:6501/a?x=1&y=2", OffersCall.getControlValue("activity"));
		assertTrue(OffersCall.isActivityData());
		// There is no bonus line, the value OffersTest's rank page opens.
		assertFalse(OffersCall.isRankData());
		assertTrue(OffersCall.isMoreEnabled());
		// The line gift3=2 answers getGiftCtrlFlag(3).
		assertEquals(2, OffersCall.getGiftCtrlFlag(3));
		assertTrue(OffersCall.isCtrlGiftEnable());
		assertEquals(1, OffersCall.isSoundOn());
	}

	@Test
	public void cachedAnswerIsUsedBeforeTheRequestReturns() throws Exception {
		StandInServer.start();
		CountDownLatch answer = new CountDownLatch(1);
		// The route blocks the answer until the latch opens, at most 5 seconds, so the cached
		// value can be read while the request is still pending.
		StandInServer.route(CONFIG, ex -> {
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			StandInServer.answer(ex, 200, "bonus=http://fresh");
		});
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putString("", "bonus=http://cached").commit();
			init(activity);
			// Read right after init, so the value can only have come from the preferences.
			assertEquals("http://cached", OffersCall.getControlValue("bonus"));
			answer.countDown();
			PayRun.waitFor(() -> handedOn.get() != null);
			assertEquals("http://fresh", OffersCall.getControlValue("bonus"));
		} finally {
			// Restores the route that answers with StandInServer.switchConfig, so later tests get
			// the normal answer.
			StandInServer.route(CONFIG, ex -> StandInServer.answer(ex, 200, StandInServer.switchConfig));
		}
	}

	@Test
	public void parsingKeyValueLines() {
		MMPayUtils.SwitchParam param = new MMPayUtils.SwitchParam();
		// Lines end in "\n" or "\r\n", spaces around key and value are trimmed, a line with no "="
		// adds nothing, and a missing key reads as an empty value.
		param.parse("activity=http://a/b?c=1&d=2\r\n bonus = r \nno pair\nscorereport=1\nqpay=1");
		assertEquals("http://a/b?c=1&d=2", param.getValue("activity"));
		assertEquals("r", param.getValue("bonus"));
		assertEquals("", param.getValue("no pair"));
		assertEquals("", param.getValue("notice"));
		assertEquals("1", param.scoreReportFlag);
		assertEquals("", param.levelReportFlag);
		assertTrue(param.qpayOnOff);
		// a new answer replaces the old one
		param.parse("levelreport=1\nqpay=0");
		assertEquals("", param.getValue("activity"));
		assertEquals("", param.scoreReportFlag);
		assertEquals("1", param.levelReportFlag);
		assertFalse(param.qpayOnOff);
	}
}
