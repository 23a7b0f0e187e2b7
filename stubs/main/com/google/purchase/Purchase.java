// Stand-in for the QPay purchase SDK: no billing, each order answers unpaid unless a test set the next answer.
package com.google.purchase;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int PAID = 102;
	public static final int CANCELLED = 401;
	public static final int UNPAID = 402;

	private static Purchase instance;
	private static String appId;
	private static int nextAnswer = UNPAID;
	private static int orders;
	private a_2 listener;

	public static Purchase c() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static void a(String appid, String appkey) {
		appId = appid;
	}

	public static String a(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case PAID:
		case 104:
			return "支付成功";
		case CANCELLED:
			return "用户取消";
		default:
			return "支付失败";
		}
	}

	public void a(Context context, a_2 listener) {
		this.listener = listener;
		listener.a(INIT_OK);
	}

	// 按计费代码下单
	public void a(Context context, String payCode, String userId, String cpParam, a_2 listener) {
		answer(listener, payCode);
	}

	// 按金额充值, 结果给 init 时的 listener
	public void a(Context context, String userId, int amount, int type, String cpParam) {
		answer(listener, "");
	}

	private static void answer(a_2 listener, String payCode) {
		int code = nextAnswer;
		nextAnswer = UNPAID;
		HashMap result = new HashMap();
		result.put("Paycode", payCode);
		result.put("TradeID", appId + "-" + (++orders));
		listener.a(code, result);
	}

	// for tests: the next order's result code
	public static void answerNext(int code) {
		nextAnswer = code;
	}
}
