/*
 * Checks the login-day counters kept in the wb_reminder preferences and the Beijing time the game
 * reports.
 */
package com.wb.gc.ljfk;

import android.content.SharedPreferences;

import com.google.extra.remind.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void gameTellsLoginDaysAndBeijingTime() throws Exception {
		// Beijing time is UTC+8, so the reported millis must be at least now plus eight hours and,
		// allowing for the start-up, under a minute above that.
		long before = System.currentTimeMillis() + 8 * 3600 * 1000L;
		GameRun.start();
		assertEquals(1, OffersCall.getAddupLoginDays());
		assertEquals(1, OffersCall.getContiousLoginDays());
		long beijing = Long.parseLong(OffersCall.getBJTimeIncLocal());
		assertTrue(beijing >= before && beijing < before + 60000);
	}

	@Test
	public void daysCountAcrossDaysAndRuns() {
		Reminder reminder = Reminder.getInstance();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wb_reminder", 0);
		// The day number is Beijing millis divided by DAY, the unit lastLoginDay is stored in.
		long today = Reminder.getBeijingTime() / DAY;
		// last run yesterday, 4 days in all, 2 in a row
		prefs.edit().putLong("lastLoginDay", today - 1).putInt("addupLoginDays", 4).putInt("continuousLoginDays", 2).commit();
		reminder.init(RuntimeEnvironment.getApplication());
		// A first run on a new day adds one to both counters: 4 becomes 5 and 2 becomes 3.
		assertEquals(5, reminder.getAddupLoginDays());
		assertEquals(3, reminder.getContinuousLoginDays());
		// another run the same day counts nothing
		reminder.init(RuntimeEnvironment.getApplication());
		assertEquals(5, reminder.getAddupLoginDays());
		assertEquals(3, reminder.getContinuousLoginDays());
		// a day left out starts the row again
		prefs.edit().putLong("lastLoginDay", today - 2).commit();
		reminder.init(RuntimeEnvironment.getApplication());
		assertEquals(6, reminder.getAddupLoginDays());
		// After a gap the total still grows, 5 to 6, but the run of consecutive days restarts at
		// 1.
		assertEquals(1, reminder.getContinuousLoginDays());
	}
}
