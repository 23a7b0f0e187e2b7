/*
 * Bridges a payment SDK to the Payer callbacks. pay puts the item's pay code into a params map
 * under toolsAlias and passes this payer as the listener. The listener methods read the alias back
 * from the map they receive, build a result and notify the caller. init must run with an Activity
 * context, but pay does not check initialized.
 */
package wb.module.iap.payer;

import android.app.Activity;
import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.google.extra.FeeInfo;

import java.util.HashMap;
import java.util.Map;

import wb.module.iap.PayCallback;
import wb.module.iap.PayHelper;

public class EGamePayer extends Payer implements EgamePayListener {

	public EGamePayer(Context context) {
		super(context);
		feeInfo = new FeeInfo();
		feeInfo.load(context, "feedata_egame.xml");
	}

	@Override
	public final void init() {
		// Keeps EgamePay.init to a single call even when init is invoked repeatedly.
		if (!initialized) {
			initialized = true;
			EgamePay.init((Activity) context);
		}
	}

	@Override
	public final int pay(int payId, PayCallback paycallback) {
		// Records payId and callback before the SDK call so the listener methods report against
		// this purchase; returns 0 on launch and -2 without a pay code.
		int ret = super.pay(payId, paycallback);
		String data = super.getFeeData(payId);
		if (data != null && data.length() > 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("toolsAlias", data);
			EgamePay.pay((Activity) context, params, this);
		} else {
			ret = -2;
		}
		return ret;
	}

	@Override
	public final int getPayType() {
		return 13;
	}

	@Override
	public void payCancel(Map map) {
		// Alias stays empty when the SDK supplies no map.
		String alias = "";
		if (map != null) {
			alias = (String) map.get("toolsAlias");
		}
		HashMap result = super.buildResult("", "取消支付", alias, "");
		super.notifyCancel(result);
		// Cancel and failure, unlike success, also pass the fee item and callback to
		// PayHelper.onPayFailed.
		PayHelper.getInstance().onPayFailed(super.getFeeItem(super.payId), super.callback);
	}

	@Override
	public void payFailed(Map map, int code) {
		String alias = "";
		if (map != null) {
			alias = (String) map.get("toolsAlias");
		}
		// The SDK error code is appended to the reason text and also used as ReturnCode.
		HashMap result = super.buildResult("", "支付失败" + code, alias, code + "");
		super.notifyFailure(result);
		PayHelper.getInstance().onPayFailed(super.getFeeItem(super.payId), super.callback);
	}

	@Override
	public void paySuccess(Map map) {
		String alias = "";
		if (map != null) {
			alias = (String) map.get("toolsAlias");
		}
		HashMap result = super.buildResult("", "支付成功", alias, "");
		super.notifySuccess(result);
	}

}
