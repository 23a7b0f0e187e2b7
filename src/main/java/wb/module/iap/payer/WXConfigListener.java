/*
 * Copies the fetched WeChat settings into the WXPayer and creates its API with the app id.
 * initialized is set last, after every other field.
 */
package wb.module.iap.payer;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 拿到微信支付参数后创建api
class WXConfigListener {
	private final WXPayer payer;

	WXConfigListener(WXPayer payer) {
		this.payer = payer;
	}

	void onConfig(String appId, String mchId, String apiKey) {
		payer.appId = appId;
		payer.mchId = mchId;
		payer.apiKey = apiKey;
		payer.api = WXAPIFactory.createWXAPI(payer.context, appId);
		payer.initialized = true;
	}
}
