// Stand-in for the Umeng game analytics SDK: logs and keeps every call (the real SDK uploads them).
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each call is written with Log.i and appended, as one string, to the synchronized calls list.
 */
public class UMGameAgent {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void keep(String call) {
		Log.i("UMGameAgent", call);
		calls.add(call);
	}

	public static void init(Context context) {
		keep("init");
	}

	public static void onPause(Context context) {
		keep("onPause");
	}

	public static void onResume(Context context) {
		keep("onResume");
	}

	public static void onEvent(Context context, String event, String label) {
		keep("onEvent " + event + " " + label);
	}

	public static void onEventValue(Context context, String event, Map<String, String> map, int value) {
		keep("onEventValue " + event + " " + map + " " + value);
	}
}
