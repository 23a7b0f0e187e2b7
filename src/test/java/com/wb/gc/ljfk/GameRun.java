/*
 * Game-test helpers: start runs StandInServer, clears the GCOffers singleton's context and
 * launches DemoActivity; texts flattens the texts shown under a view.
 */
package com.wb.gc.ljfk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.extra.GCOffers;
import com.wb.gc.ljfk.host.StandInServer;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// Test helpers: a game started as in a new process, texts on screen.
class GameRun {
	static ActivityController<DemoActivity> start() throws Exception {
		StandInServer.start();
		// The private context field is set to null by reflection, so the game's start stores its
		// own activity there instead of keeping one from an earlier start.
		Field context = GCOffers.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(GCOffers.getInstance(), null);
		return Robolectric.buildActivity(DemoActivity.class).setup();
	}

	static String texts(View view) {
		// Pre-order walk: a TextView adds its text and a bar, then each child of a ViewGroup
		// follows in turn, so a title above a button gives "title|button|".
		String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
