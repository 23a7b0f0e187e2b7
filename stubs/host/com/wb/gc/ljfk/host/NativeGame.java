/*
 * Stand-in for the game's C++ side (engine and game logic) under Robolectric: a shadow for each
 * class with native methods; every call is recorded as "name(args)" in calls and logged.
 */
package com.wb.gc.ljfk.host;

import com.wb.gc.ljfk.AdHelper;
import com.wb.gc.ljfk.OffersCall;
import com.wb.gc.ljfk.PayCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadowed native method only records its name and arguments and prints them; none runs the
 * game's C++ code, and nothing flows back to the Java side.
 */
public class NativeGame {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i > 0 ? ", " : "").append(args[i]);
		}
		calls.add(call.append(')').toString());
		System.out.println("[game] " + call);
	}

	@Implements(OffersCall.class)
	public static class OffersCallShadow {
		@Implementation
		protected static void nativeEndGame() {
			record("nativeEndGame");
		}
	}

	@Implements(AdHelper.class)
	public static class AdHelperShadow {
		@Implementation
		protected static void nativeResponceAd(String adId, int result) {
			record("nativeResponceAd", adId, result);
		}
	}

	@Implements(PayCall.class)
	public static class PayCallShadow {
		@Implementation
		protected static void nativeAddCoin(int payId, int payType) {
			record("nativeAddCoin", payId, payType);
		}

		@Implementation
		protected static void nativeAddFeeInfo(int payId, int price, String feeName) {
			record("nativeAddFeeInfo", payId, price, feeName);
		}

		@Implementation
		protected static void nativePostPayLog(int payType, String payCode, int price, int returnCode,
				String returnValue) {
			record("nativePostPayLog", payType, payCode, price, returnCode, returnValue);
		}

		@Implementation
		protected static void nativeClearFeeList() {
			record("nativeClearFeeList");
		}
	}
}
