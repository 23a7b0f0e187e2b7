/*
 * Singleton facade that ties the app context to the helper modules, opens web pages and reports
 * scores. init must run first: it sets the static contexts of Util, Param and Reminder,
 * initialises DaemonConfig and starts an update check. Every page opener goes through openWebView,
 * which hands an intent to a static handler. reportScore sends data only when the server switches
 * in MMPayUtils.switchParam allow it.
 */
package com.google.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.daemonservice.Base64;
import com.google.daemonservice.DaemonConfig;
import com.google.daemonservice.MMPayUtils;
import com.google.daemonservice.Param;
import com.google.daemonservice.Util;
import com.google.extra.platform.Utils;
import com.google.extra.remind.Reminder;
import com.google.extra.update.Updater;

public class GCOffers {
	private Context context = null;

	private static Handler webHandler = new WebViewHandler();

	/**
	 * The intent is posted to webHandler only when the stored context is an Activity; with any
	 * other context, or before init, nothing opens.
	 */
	private void openWebView(String url, String title, String flag) {
		Intent intent = new Intent(context, AppWebView.class);

		intent.putExtra("linkUrl", url);
		intent.putExtra("title", title);
		intent.putExtra("flag", flag);

		if (context instanceof Activity) {
			Message msg = new Message();
			msg.obj = intent;
			webHandler.sendMessage(msg);
		}
	}

	public static GCOffers getInstance() {
		return GCOffersHolder.INSTANCE;
	}

	public static Reminder getReminder() {
		return Reminder.getInstance();
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * DemoActivity guards this call with getContext() == null, so in that path it runs only once
	 * per process.
	 */
	public final void init(Context ctx) {
		this.context = ctx;

		Util.context = ctx;
		Param.context = ctx;
		Reminder.getInstance().init(ctx);

		DaemonConfig.init(ctx);

		// Update info is the app version, package name, project id and channel read from
		// mmiap.xml, concatenated in that order.
		String updateInfo = "";
		updateInfo += "" + Utils.get_app_ver();
		updateInfo += "" + Utils.get_package_name();
		updateInfo += "" + Utils.get_prjid();
		updateInfo += "" + MMPayUtils.readChannelFromXml(this.context);

		Updater.checkUpdate(this.context, updateInfo);
	}

	public final void openDialogWeb(String url) {
		openWebView(url, com.google.psoffers.Utils.getAppName(context), "");
	}

	public final void showNotice(String noticeMsg) {
		// Casts the context to Activity, so this throws when init was given any other Context.
		WebDialog webDialog = new WebDialog((Activity) context,
				R.style.Theme_AppDialog, "【最新公告】", noticeMsg);
		webDialog.show();
	}

	public final void openUserAgreement() {
		openWebView("file:///android_asset/agreement.html", "《用户协议》", "");
	}

	public final void openBonus(String url) {
		openWebView(url, "", "Bonus");
	}

	public final void openDefaultPage() {
		openWebView("http://g.gamehost.example:6501/d", "", "");
	}

	public final void openActivity(String url) {
		openWebView(url, "【最新活动】", "Activity");
	}

	/***
	 * 上报分数
	 * 
	 */
	public final void reportScore(int level, int score, int usedCoins,
			int leftCoins) {
		// The report is sent only when there is network and at least one of the score or level
		// flags from the parsed config is non-empty. The query is Base64-encoded, appended to the
		// URL, and sent on its own thread.
		if (context != null) {
			if (SysManager.isNetworkAvailable(context)
					&& (MMPayUtils.switchParam.scoreReportFlag.length() > 0 || MMPayUtils.switchParam.levelReportFlag
							.length() > 0)) {
				String value = "";
				value += "" + Utils.get_prjid();
				value += "" + Utils.get_lsn();
				value += "&imsi=" + Utils.get_imsi();
				value += "&chlid=" + Utils.get_mmid();
				value += "&appid=" + Utils.get_appid();
				value += "&imei=" + Utils.get_imei();
				value += "&level=" + level;
				value += "&score=" + score;
				value += "&coins=" + usedCoins;
				value += "&total=" + leftCoins;

				String url = "http://ad.mediahost.example:8998/AlonePostServlet?value=";
				url += Base64.encode(value.getBytes());
				ScoreReportThread reportThread = new ScoreReportThread(this, url);
				reportThread.start();
			}
		}
	}
}
