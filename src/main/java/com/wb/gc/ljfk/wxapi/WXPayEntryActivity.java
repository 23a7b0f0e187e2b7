/*
 * Receives WeChat's return after a payment and passes the response to the current WXPayer. The
 * activity shows nothing: onCreate lets the SDK read the intent and call back onReq or onResp,
 * then finishes at once.
 */
package com.wb.gc.ljfk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import wb.module.iap.PayHelper;
import wb.module.iap.payer.WXPayer;

// 微信支付完成后回到这里
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The payer is null before PayHelper.init or after release, and the response is then
		// dropped.
		WXPayer payer = PayHelper.getInstance().getWXPayer();
		if (payer != null) {
			payer.onPayResponse(resp);
		}
	}
}
