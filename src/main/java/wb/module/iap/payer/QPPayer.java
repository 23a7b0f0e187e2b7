/*
 * Drives a purchase SDK reached through Purchase.c(). init passes the app id and the manifest
 * appkey to Purchase.a and registers this payer as the listener. pay, payRecharge and
 * payWithFeeItem all go through doPay, which either orders by pay code or recharges by price. The
 * a(int) override marks the payer ready. The a(int, HashMap) override maps billing codes to
 * success, cancel or failure and records the pay mode that getPayType returns.
 */
package wb.module.iap.payer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.daemonservice.MMPayUtils;
import com.google.daemonservice.Util;
import com.google.extra.FeeInfo;
import com.google.extra.FeeItem;
import com.google.extra.platform.Utils;
import com.google.purchase.Purchase;
import com.google.purchase.a_2;

import java.util.HashMap;

import wb.module.extra.MDebug;
import wb.module.iap.PayCallback;

public class QPPayer extends Payer implements a_2 {

	public QPPayer(Context context) {
		super(context);
		feeInfo = new FeeInfo();
		feeInfo.load(context, "feedata_qpay.xml");
	}

	@Override
	public final void a(int code) {
		// Marks the payer ready for any code and logs the code with Purchase.a(code) and the
		// qpayOnOff switch.
		initialized = true;
		MDebug.log("qp:init finish,statuscode="
				+ code + Purchase.a(code) + " qpayOnOff = " + MMPayUtils.switchParam.qpayOnOff);
	}

	/**
	 * Pay mode from the last billing result; getPayType returns it, so it reads 0 until a result
	 * carries Paymode.
	 */
	private int payMode = 0;

	@Override
	public final void a(int code, HashMap type) {

		MDebug.log("qp:billing finish, status code = " + code);

		// type must be non-null, and a non-numeric Paymode makes parseInt throw
		// NumberFormatException.
		String paycode = (String) type.get("Paycode");
		String purchaseCode = (String) type.get("TradeID");
		String payModeStr = (String) type.get("Paymode");
		if (payModeStr != null) {
			payMode = Integer.parseInt(payModeStr);
		}

		HashMap map = buildResult(purchaseCode, Purchase.a(code), paycode, "" + code);
		// 102 and 104 count as success and 401 as cancel; anything else is a failure.
		if (code == 102 || code == 104) {
			notifySuccess(map);
		} else if (code == 401) {
			notifyCancel(map);
		} else {
			notifyFailure(map);
		}
	}

	// recharge为true时按金额充值，否则按计费代码下单
	private int doPay(boolean recharge, FeeItem feeItem, PayCallback callback) {
		// Returns -1 before init, -2 for a null item or an empty pay code, and otherwise the base
		// result 0.
		int ret = -2;

		if (!initialized) {
			ret = -1;
		} else if (feeItem != null) {
			// Uses the item's own pay id, so payWithFeeItem records the same payId that pay would.
			ret = super.pay(feeItem.getPayId(), callback);
			String data = feeItem.getPayCode();
			if (data != null && data.length() > 0) {
				String cpParam = String.valueOf(Util.getCpParam());
				String userId = Utils.get_imsi();
				if (recharge) {
					int amount = feeItem.getPrice();
					// The recharge branch sends the item price with 0 and cpParam; only the order
					// branch passes this payer as listener.
					Purchase.c().a(context, userId, amount, 0, cpParam);
				} else {
					try {
						// Exceptions from the order call are printed, and doPay still returns 0.
						Purchase.c().a(context, data, userId, cpParam, this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ret = -2;
			}
		}
		return ret;
	}

	public final int payWithFeeItem(FeeItem feeItem, PayCallback callback) {
		return doPay(true, feeItem, callback);
	}

	@Override
	public final int pay(int payId, PayCallback paycallback) {
		FeeItem feeItem = getFeeItem(payId);
		return doPay(false, feeItem, paycallback);
	}

	/**
	 * Returns "" when the package info or meta-data bundle is missing, otherwise the value under
	 * key, which is null if the key is absent.
	 */
	private static String readMetaData(Context ctx, String key) {
		String metaData = "";
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
				if (ai.metaData != null) {
					metaData = (String) ai.metaData.get(key);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaData;
	}

	@Override
	public final void init() {
		if (context != null && !initialized) {
			// Set before the SDK calls, and set again by the init callback; a failing call does
			// not clear it.
			initialized = true;
			
			int appid = Util.getAppId();
			String appkey = readMetaData(context, "com.google.purchase.appkey");

			Purchase purchase = Purchase.c();
			try {
				
				Purchase.a(appid + "", appkey);
				purchase.a(context, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final int getPayType() {
		return payMode;
	}
	// 增加充值操作
	public final int payRecharge(int payId, PayCallback callback) {
		FeeItem feeItem = getFeeItem(payId);
		return doPay(true, feeItem, callback);
	}
}
