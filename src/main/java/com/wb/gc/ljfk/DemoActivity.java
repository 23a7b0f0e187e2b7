/*
 * Main game activity that connects the Cocos2d-x engine to the payment helper, analytics and the
 * game-center API. Payment requests go from startPay to a UI handler as message 2. Results come
 * back through the PayResultListener callbacks, which queue the outcome onto the GL thread and log
 * it to native code. On success, the time and count are also recorded for MMPayUtils. Each
 * lifecycle callback forwards to the payment helper, and most also forward to the analytics agent.
 */
package com.wb.gc.ljfk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.google.daemonservice.MMPayUtils;
import com.google.extra.GCOffers;
import com.nearme.game.sdk.GameCenterSDK;
import com.umeng.analytics.game.UMGameAgent;
import com.wb.oppo.OPPOAPI;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import wb.module.iap.PayHelper;
import wb.module.iap.PayResultListener;

public class DemoActivity extends Cocos2dxActivity implements PayResultListener {

	static DemoActivity instance;
	static Handler handler = new UiHandler();

	/**
	 * Runs the result on the GL thread, so native engine code is never called from the UI thread.
	 * payResult is -1 for a cancelled payment, -2 for a failed one, or the payId on success.
	 */
	private void queueGlEvent(int payResult, int payType) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new PayResultRunnable(this, payResult, payType));

	}

	/**
	 * Message 1 on the UI handler; it carries the text as obj.
	 */
	static void showToast(CharSequence msg) {
		handler.obtainMessage(1, msg).sendToTarget();
	}

	/**
	 * Expects PayId and PayType to be numeric strings; a missing or non-numeric value throws.
	 * returnCode is 0 for success, 1 for failure and 2 for cancel, which the three callbacks pass
	 * in.
	 */
	private static void logPayInfo(HashMap result, int returnCode) {
		int payId = Integer.parseInt((String) result.get("PayId"));
		String payCode = (String) result.get("PayCode");
		String tradeId = (String) result.get("TradeId");
		String reason = (String) result.get("Reason");
		String returnValue = (String) result.get("ReturnCode");
		int payType = Integer.parseInt((String) result.get("PayType"));
		int price = PayHelper.getInstance().getPayer().getFeeInfo().getItemByPayId(payId).getPrice();
		Log.d("GameDemo", "postPayInfo:payId=" + payId + ",payCode=" + payCode
				+ ",tradeId=" + tradeId + ",reason=" + reason + ",payType="
				+ payType + ",returnCode==" + returnValue);
		PayCall.nativePostPayLog(payType, payCode, price, returnCode,
				returnValue);
	}

	@Override
	public final void onPayCanceled(HashMap result) {
		String payType = (String) result.get("PayType");
		queueGlEvent(-1, Integer.parseInt(payType));

		logPayInfo(result, 2);

	}

	@Override
	public final void onPayFailed(HashMap result) {
		String payType = (String) result.get("PayType");
		queueGlEvent(-2, Integer.parseInt(payType));
		logPayInfo(result, 1);
	}

	@Override
	public final void onPaySuccess(HashMap result) {
		int payId = Integer.parseInt((String) result.get("PayId"));
		int payType = Integer.parseInt((String) result.get("PayType"));
		queueGlEvent(payId, payType);
		logPayInfo(result, 0);
		// 记录本次支付的时间和累计次数
		MMPayUtils.recordPayTime(DemoActivity.this);

	}

	/**
	 * When a WeChat payment is requested but the app is missing, it shows a toast and nothing is
	 * sent. Otherwise message 2 carries payId in arg1 and the 1 or 0 flag in arg2.
	 */
	final void startPay(int payId, boolean useWX) {
		int payUseWX = 0;
		if (useWX) {
			if (OffersCall.checkWxInstall()) {
				payUseWX = 1;
			} else {
				DemoActivity.showToast("您需要先安装微信");
				return;
			}
		}
		handler.obtainMessage(2, payId, payUseWX).sendToTarget();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		instance = this;
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		UMGameAgent.init(this);			//友盟的游戏统计sdk的初始化
		PayHelper.getInstance().init(this, this);
		// The null check keeps a recreated activity from running GCOffers.init again.
		if (GCOffers.getInstance().getContext() == null) {
			GCOffers.getInstance().init(this);
		}

		OPPOAPI.getInstance().init(this);
	}

	@Override
    public void onSwitchParam(MMPayUtils.SwitchParam switchParam){

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The payment helper gets onPause before onDestroy during teardown.
		PayHelper.getInstance().onPause(this);
		PayHelper.getInstance().onDestroy(this);
	}

	@Override
	protected void onPause() {
		GameCenterSDK.getInstance().onPause();
		super.onPause();
		PayHelper.getInstance().onPause(this);
		//调用统计sdk的onPause方法
		UMGameAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		PayHelper.getInstance().onResume(this);
		//调用统计sdk的onResum方法
		UMGameAgent.onResume(this);
		GameCenterSDK.getInstance().onResume(this);
	}
}
