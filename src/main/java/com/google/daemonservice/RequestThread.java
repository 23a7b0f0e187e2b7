/*
 * Posts the body to the config server on its own thread. A non-empty answer is cached, parsed into
 * MMPayUtils.switchParam, and then passed to the callback, all on this worker thread.
 */
package com.google.daemonservice;

import android.content.Context;

import java.nio.charset.StandardCharsets;

// Asks the config server for the switch parameters; keeps and parses its answer.
public class RequestThread extends Thread {
	static final String CONFIG_URL = "http://ad.mediahost.example:8998/ConfigServlet";
	private Context context;
	private String body;
	private RequestCallback callback;

	public RequestThread(Context context, String body, RequestCallback callback) {
		this.context = context;
		this.body = body;
		this.callback = callback;
	}

	@Override
	public void run() {
		// body.getBytes uses the platform default charset, which is UTF-8 on Android.
		byte[] answer = MMPayUtils.postData(CONFIG_URL, body.getBytes());
		// A null or empty answer leaves the cache, the parameters and the callback all untouched.
		if (answer != null && answer.length > 0) {
			String config = new String(answer, StandardCharsets.UTF_8);
			MMPayUtils.saveCachedString(context, config);
			MMPayUtils.switchParam.parse(config);
			if (callback != null) {
				callback.onResponse(config);
			}
		}
	}
}
