/*
 * Turns the billing SDK's result code into a result map for the GmPayer. A success is reported and
 * nothing more happens. A cancel, or any other code, is reported and then handed to
 * PayHelper.onPayFailed, which may retry the same fee item through QPay.
 */
package wb.module.iap.payer;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;

import wb.module.iap.PayHelper;

// 移动游戏基地计费结果
class GmBillingCallback implements GameInterface.IPayCallback {
	private final GmPayer payer;

	GmBillingCallback(GmPayer payer) {
		this.payer = payer;
	}

	@Override
	public void onResult(int resultCode, String billingIndex, Object obj) {
		if (resultCode == BillingResult.SUCCESS) {
			payer.notifySuccess(payer.buildResult("", "支付成功", billingIndex, resultCode + ""));
			return;
		}
		HashMap map;
		if (resultCode == BillingResult.CANCELLED) {
			map = payer.buildResult("", "取消支付", billingIndex, resultCode + "");
			payer.notifyCancel(map);
		} else {
			map = payer.buildResult("", "支付失败" + resultCode, billingIndex, resultCode + "");
			payer.notifyFailure(map);
		}
		PayHelper.getInstance().onPayFailed(payer.getFeeItem(payer.payId), payer.callback);
	}
}
