/*
 * Receives the config server's answer as UTF-8 text, on RequestThread's worker thread.
 */
package com.google.daemonservice;

public interface RequestCallback {
	void onResponse(String response);
}
