/*
 * Keeps the last login day number and two counters in the wb_reminder SharedPreferences. init
 * updates them at most once per day, and the getters return what the last init loaded. Before any
 * init call, both getters return 0.
 */
package com.google.extra.remind;

import android.content.Context;
import android.content.SharedPreferences;

// Counts the days the player logged in (Beijing days): in all, and in a row up to today.
public class Reminder {
	private static final Reminder instance = new Reminder();
	/**
	 * Milliseconds in a day, so a time divided by it gives a day number.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private int addupLoginDays;
	private int continuousLoginDays;

	public static Reminder getInstance() {
		return instance;
	}

	// Beijing wall-clock time (UTC+8) in milliseconds
	public static long getBeijingTime() {
		// Shifting epoch milliseconds by eight hours makes day numbers change at Beijing midnight.
		return System.currentTimeMillis() + 8 * 3600 * 1000L;
	}

	public void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("wb_reminder", Context.MODE_PRIVATE);
		long today = getBeijingTime() / DAY;
		long lastDay = prefs.getLong("lastLoginDay", -1);
		addupLoginDays = prefs.getInt("addupLoginDays", 0);
		continuousLoginDays = prefs.getInt("continuousLoginDays", 0);
		// A second init on the same day changes nothing.
		if (lastDay != today) {
			addupLoginDays++;
			// For example, with last day 100 and today 101, the streak grows by one. With last day
			// 98 it resets to 1, and a first run, where lastDay is -1, also starts at 1.
			continuousLoginDays = lastDay == today - 1 ? continuousLoginDays + 1 : 1;
			prefs.edit().putLong("lastLoginDay", today).putInt("addupLoginDays", addupLoginDays)
					.putInt("continuousLoginDays", continuousLoginDays).commit();
		}
	}

	public int getAddupLoginDays() {
		return addupLoginDays;
	}

	public int getContinuousLoginDays() {
		return continuousLoginDays;
	}
}
