/*
 * Places the WeChat order in the background, then on the UI thread either reports failure or
 * starts the payment.
 */
package wb.module.iap.payer;

import android.os.AsyncTask;

import com.google.daemonservice.MMPayUtils;

import java.util.Map;

// 向微信统一下单, 拿到 prepay_id 后发起支付
class WXPrepayTask extends AsyncTask<Void, Void, Map> {
	static final String UNIFIED_ORDER_URL = "http://api.mch.weixin.qq.com/pay/unifiedorder";
	private final WXPayer payer;

	WXPrepayTask(WXPayer payer) {
		this.payer = payer;
	}

	@Override
	protected Map doInBackground(Void... params) {
		try {
			// Any exception while building, posting or parsing becomes a null result, which is
			// reported as an order failure.
			String order = payer.buildUnifiedOrder();
			byte[] answer = MMPayUtils.postData(UNIFIED_ORDER_URL, order.getBytes("ISO8859-1"));
			return answer == null ? null : WXPayer.parseXml(new String(answer, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Map result) {
		if (result == null || result.get("prepay_id") == null) {
			// For example, a reply without prepay_id reports 下单失败: followed by its return_msg.
			String reason = result == null ? "下单失败" : "下单失败:" + result.get("return_msg");
			payer.notifyFailure(payer.buildResult("", reason, "", ""));
			return;
		}
		payer.prepayResult = result;
		WXPayer.buildPayReq(payer);
		WXPayer.sendPayReq(payer);
	}
}
