/*
 * Base class for the payers. It holds the context, the FeeInfo, the current payId and callback,
 * and an initialized flag. Subclasses call pay here first to record payId and callback, then look
 * up the pay code with getFeeData. When their SDK answers, they build a map with buildResult and
 * forward it through notifySuccess, notifyFailure or notifyCancel.
 */
package wb.module.iap.payer;

import android.content.Context;

import com.google.extra.FeeInfo;
import com.google.extra.FeeItem;

import java.util.HashMap;

import wb.module.iap.PayCallback;

public abstract class Payer {
	protected final FeeItem getFeeItem(int payId) {
		return feeInfo.getItemByPayId(payId);
	}

	/**
	 * Returns "" rather than null for an unknown pay id, so callers that check length > 0 treat
	 * both cases alike.
	 */
	protected final String getFeeData(int payId) {
		FeeItem feeItem = getFeeItem(payId);
		if (feeItem != null) {
			return feeItem.getPayCode();
		} else {
			return "";
		}
	}

	public final FeeInfo getFeeInfo() {
		return feeInfo;
	}

	/**
	 * All three notifiers do nothing when no callback was recorded.
	 */
	protected final void notifySuccess(HashMap resdata) {
		if (callback != null) {
			callback.onPaySuccess(resdata);
		}
	}

	protected final void notifyFailure(HashMap resdata) {
		if (callback != null) {
			callback.onPayFailure(resdata);
		}
	}

	protected final void notifyCancel(HashMap resdata) {
		if (callback != null) {
			callback.onPayCancel(resdata);
		}
	}

	/**
	 * Null arguments become empty strings, so every value is a String; PayType and PayId come from
	 * current state, so call this after pay has recorded payId.
	 */
	protected final HashMap buildResult(String tradeId, String reason,
			String paycode, String resultcode) {
		HashMap map = new HashMap();
		map.put("PayType", getPayType() + "");
		map.put("PayId", payId + "");
		reason = (reason == null ? "" : reason);
		paycode = (paycode == null ? "" : paycode);
		resultcode = (resultcode == null ? "" : resultcode);
		tradeId = (tradeId == null ? "" : tradeId);
		map.put("TradeId", tradeId);
		map.put("Reason", reason);
		map.put("PayCode", paycode);
		map.put("ReturnCode", resultcode);
		return map;
	}

	public Payer(Context context) {
		this.context = context;
	}

	public abstract int getPayType();

	public abstract void init();

	/**
	 * Only records payId and callback and returns 0, which subclasses keep as their started code.
	 */
	public int pay(int payId, PayCallback paycallback) {
		this.payId = payId;
		this.callback = paycallback;

		return 0;
	}

	/**
	 * Assigned by the subclass constructors; getFeeItem dereferences it.
	 */
	FeeInfo feeInfo;
	Context context;
	PayCallback callback;
	boolean initialized = false;
	/**
	 * payId of the latest pay call, read by the asynchronous result handlers, so a new pay before
	 * the previous result changes what they report.
	 */
	int payId;
}
