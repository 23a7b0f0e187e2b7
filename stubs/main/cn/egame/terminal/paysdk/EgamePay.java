// Stand-in for China Telecom's game pay SDK: no billing, each pay answers unpaid unless a test set the next answer.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	public static final int SUCCESS = 0;
	public static final int CANCEL = -2;
	public static final int FAILED = -1;

	private static boolean initialized;
	private static int nextAnswer = FAILED;

	public static void init(Activity activity) {
		initialized = true;
	}

	public static void pay(Activity activity, Map params, EgamePayListener listener) {
		int answer = initialized ? nextAnswer : FAILED;
		nextAnswer = FAILED;
		if (answer == SUCCESS) {
			listener.paySuccess(params);
		} else if (answer == CANCEL) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, answer);
		}
	}

	// for tests: SUCCESS, CANCEL or a failure code for the next pay
	public static void answerNext(int code) {
		nextAnswer = code;
	}
}
