/*
 * Issues one GET to the given URL on its own thread, reads the body to the end and logs the
 * response code. Failures are only logged.
 */
package com.google.extra;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Sends one score report (the value is in the url).
class ScoreReportThread extends Thread {
	private GCOffers offers;
	private String url;

	ScoreReportThread(GCOffers offers, String url) {
		this.offers = offers;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			InputStream in = connection.getInputStream();
			// The body is drained and discarded, and the report is logged as sent only after it is
			// fully read.
			while (in.read() >= 0) {
			}
			in.close();
			Log.d("ScoreReport", "sent, " + connection.getResponseCode());
		} catch (IOException e) {
			Log.e("ScoreReport", "not sent", e);
		}
	}
}
