/*
 * checkUpdate posts the Base64-encoded info to the update server on a background thread and parses
 * the answer with MMPayUtils.SwitchParam. When the answered versioncode exceeds the installed one,
 * offer runs on the UI thread. It shows a dialog whose positive button opens the answered url. The
 * context must be an Activity, because it is cast to one for runOnUiThread.
 */
package com.google.extra.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;


import com.google.daemonservice.Base64;
import com.google.daemonservice.MMPayUtils;
import com.google.extra.R;

// Asks the update server for the newest version (answer: versioncode=N, url=..., a line each)
// and offers it when it is newer than the installed one.
public class Updater {
	static final String UPDATE_URL = "http://ad.mediahost.example:8998/UpdateServlet";

	public static void checkUpdate(final Context context, final String info) {
		new Thread() {
			@Override
			public void run() {
				byte[] answer = MMPayUtils.postData(UPDATE_URL,
						("value=" + Base64.encode(info.getBytes())).getBytes());
				// No answer ends the check silently.
				if (answer == null || answer.length == 0) {
					return;
				}
				final MMPayUtils.SwitchParam latest = new MMPayUtils.SwitchParam();
				latest.parse(new String(answer));
				try {
					int installed = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					// For example, versioncode=12 with version 11 installed shows the offer, while
					// 11 does not. A non-numeric value is caught and ends the check.
					if (Integer.parseInt(latest.getValue("versioncode")) > installed) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								offer(context, latest.getValue("url"));
							}
						});
					}
				} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	static void offer(final Context context, final String url) {
		new AlertDialog.Builder(context).setTitle(R.string.wb_update_title)
				.setPositiveButton(R.string.wb_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW lets the system choose an app to open the URL.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton(R.string.wb_cancel, null).show();
	}
}
