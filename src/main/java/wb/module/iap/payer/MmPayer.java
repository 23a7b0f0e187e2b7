/*
 * Runs purchases through an SDK whose init finishes asynchronously. The constructor asks the
 * GMApplication to set up the SDK, init posts MmInitTask to the UI thread, and onInitFinish marks
 * the payer ready. pay validates the pay code and IMSI and orders one unit. onBillingFinish maps
 * the returned status string to success, cancel or failure.
 */
package wb.module.iap.payer;

import android.app.Activity;
import android.content.Context;

import com.google.extra.FeeInfo;
import com.google.extra.platform.Utils;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import wb.module.application.GMApplication;
import wb.module.extra.MDebug;
import wb.module.iap.PayCallback;
import wb.module.iap.PayHelper;

public class MmPayer extends Payer implements OnPurchaseListener {

	public MmPayer(Context context) {
		super(context);
		feeInfo = new FeeInfo();
		feeInfo.a(context, "feedata.xml");

		initApplication();
	}

	/**
	 * Moves initState from -1 to 0 once the application object exists; init retries this while it
	 * is still -1.
	 */
	private void initApplication() {
		GMApplication ga = (GMApplication) context.getApplicationContext();
		if (ga != null) {
			ga.initSdk();
			initState = 0;
		}
	}

	@Override
	public final void init() {
		if (context != null && !initialized) {
			// initState is -1 before SDK setup, 0 once set up, and 1 once the init task is posted;
			// stepping to 1 stops a second init call from posting another task while onInitFinish
			// is pending.
			if (initState < 0) {
				initApplication();
			}
			if (initState == 0) {
				initState = 1;

				((Activity) context).runOnUiThread(new MmInitTask(this));
			}
		}
	}

	@Override
	public final int pay(int payId, PayCallback paycallback) {
		int ret = super.pay(payId, paycallback);
		if (!initialized) {
			ret = -1;
		} else {
			Purchase purchase = Purchase.getInstance();
			String data = super.getFeeData(payId);
			if (data != null && data.length() > 0) {

				// Only all-digit codes are accepted: "3000123" passes, while "30A1" returns -2 at
				// once.
				for (int i = 0; i < data.length(); i++) {
					char c = data.charAt(i);
					if (c < '0' || c > '9') {
						return -2;
					}
				}

				String mmid = Utils.get_imsi();
				// Without an IMSI no order is placed and -3 is returned.
				if (mmid == null || mmid.length() <= 0) {
					return -3;
				}

				try {
					// Orders quantity 1 and keeps the returned trade id, which onBillingFinish may
					// replace with TradeID; an exception is only printed, and pay still returns 0.
					tradeId = purchase.order(context, data, 1, mmid, false,
							this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				ret = -2;
			}
		}
		return ret;
	}

	@Override
	public final int getPayType() {
		return 6;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(String code, HashMap arg1) {
		MDebug.log("mm:billing finish, status code = "
				+ code);

		String paycode = "";
		if (arg1 != null) {
			if (arg1.get("TradeID") != null) {
				tradeId = (String) arg1.get("TradeID");
			}

			if (arg1.get("Paycode") != null) {
				paycode = (String) arg1.get("Paycode");
			}
		}

		// A null trade id becomes empty before the result is built.
		tradeId = (tradeId == null ? "" : tradeId);

		HashMap map = buildResult(tradeId, Purchase.getReason(code), paycode,
				code + "");
		// Three status codes count as success and two as cancel; every other code, including
		// unknown ones, is a failure.
		if ("1030000".equalsIgnoreCase(code)
				|| "1020000".equalsIgnoreCase(code)
				|| "1090003".equalsIgnoreCase(code)) {
			notifySuccess(map);

		} else if ("1030008".equalsIgnoreCase(code)
				|| "1090005".equalsIgnoreCase(code)) {
			notifyCancel(map);
			PayHelper.getInstance().onPayFailed(super.getFeeItem(super.payId), super.callback);
		} else {
			notifyFailure(map);
			PayHelper.getInstance().onPayFailed(super.getFeeItem(super.payId), super.callback);
		}
	}

	@Override
	public void onInitFinish(String code) {
		// Set for any status code; the code is only logged.
		initialized = true;
		MDebug.log("mm:init finish, statuscode="
				+ code + Purchase.getReason(code));
	}

	@Override
	public void onQueryFinish(String arg0, HashMap arg1) {

	}

	@Override
	public void onUnsubscribeFinish(String arg0) {

	}

	/**
	 * Stays -1 until initApplication finds the application object.
	 */
	private int initState = -1;
	private String tradeId;
}
