// Stand-in for China Mobile's game billing SDK: no billing, each doBilling answers unpaid unless a test set the next answer.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	private static boolean initialized;
	private static int nextAnswer = BillingResult.FAILED;

	public static void initializeApp(Activity activity) {
		initialized = true;
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		int answer = initialized ? nextAnswer : BillingResult.FAILED;
		nextAnswer = BillingResult.FAILED;
		callback.onResult(answer, billingIndex, null);
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	// for tests: the next doBilling's result code (BillingResult)
	public static void answerNext(int resultCode) {
		nextAnswer = resultCode;
	}
}
