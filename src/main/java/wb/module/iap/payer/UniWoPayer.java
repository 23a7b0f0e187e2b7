/*
 * Sends a purchase to a payment SDK using the item's pay code, then turns the SDK's PayResult
 * callback into success, failure or cancel notifications.
 */
package wb.module.iap.payer;

import android.content.Context;

import com.google.extra.FeeInfo;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;

import wb.module.extra.MDebug;
import wb.module.iap.PayCallback;
import wb.module.iap.PayHelper;

public class UniWoPayer extends Payer implements Utils.UnipayPayResultListener {

	public UniWoPayer(Context context) {
		super(context);
		feeInfo = new FeeInfo();
		feeInfo.load(context, "feedata_uni_wo.xml");
	}

	@Override
	public final int getPayType() {
		return 7; // 联通沃商店
	}

	@Override
	public final void init() {
		// Performs no SDK setup and only unlocks pay, which returns -1 until this is called.
		initialized = true;
	}

	@Override
	public final int pay(int payId, PayCallback paycallback) {
		int ret = super.pay(payId, paycallback);
		if (!initialized) {
			ret = -1;
		} else {
			String data = super.getFeeData(payId);
			if (data != null && data.length() > 0) {
				// Returns 0 once the pay code is handed to the SDK and -2 when the pay id has no
				// code.
				Utils.getInstances().pay(context, data, this);
			} else {
				ret = -2;
			}
		}
		return ret;
	}

	@Override
	public void PayResult(String payCode, int paySuccess, int reCode,
			String reson) {
		// paySuccess: 1 支付完成，2 支付失败，3 取消购买
		MDebug.log("UniWo:PayResult, status reCode = " + reCode + " , reson="
				+ reson);

		// The SDK's reason text and code fill Reason and ReturnCode, and the pay code comes from
		// the SDK rather than from payId.
		HashMap map = buildResult("", reson, payCode, reCode + "");
		// A paySuccess value other than 1, 2 or 3 notifies nobody; failure and cancel also report
		// to PayHelper.onPayFailed.
		if (paySuccess == 1) {
			notifySuccess(map);

		} else if (paySuccess == 2) {
			notifyFailure(map);
			PayHelper.getInstance().onPayFailed(super.getFeeItem(super.payId), super.callback);
		} else if (paySuccess == 3) {
			notifyCancel(map);
			PayHelper.getInstance().onPayFailed(super.getFeeItem(super.payId), super.callback);
		}
	}
}
