// Stand-in for China Unicom's Wo store pay SDK: no billing, each pay answers unpaid unless a test set the next answer.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	public interface UnipayPayResultListener {
		// flag: 1 paid, 2 failed, 3 cancelled
		void PayResult(String payCode, int flag, int flag2, String error);
	}

	private static Utils instance;
	private static int nextFlag = 2;

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		int flag = nextFlag;
		nextFlag = 2;
		String[] reasons = {"", "支付成功", "支付失败", "取消支付"};
		listener.PayResult(payCode, flag, flag == 1 ? 0 : flag, reasons[flag]);
	}

	// for tests: the next pay's flag (1, 2 or 3)
	public static void answerNext(int flag) {
		nextFlag = flag;
	}
}
