/*
 * Charges an item through a billing interface. init registers the Activity once, and pay sends the
 * item's pay code together with a zero-padded mmid and a GmBillingCallback bound to this payer.
 */
package wb.module.iap.payer;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.google.extra.FeeInfo;
import com.google.extra.platform.Utils;

import wb.module.iap.PayCallback;

public class GmPayer extends Payer {

	public GmPayer(Context context) {
		super(context);
		feeInfo = new FeeInfo();
		feeInfo.load(context, "feedata_cmgame.xml");
	}

	@Override
	public final void init() {
		if (context != null && !initialized) {
			GameInterface.initializeApp((Activity) context);
			initialized = true;
		}
	}

	@Override
	public final int pay(int payId, PayCallback paycallback) {
		int ret = super.pay(payId, paycallback);
		if (!initialized) {
			ret = -1;
		} else {
			String data = super.getFeeData(payId);
			if (data != null && data.length() > 0) {
				// mmid左侧补0至16位
				String mmid = Utils.get_mmid();
				String tail = "";
				// Left-pads to 16 characters, so "12345" gets 11 zeros and becomes
				// "0000000000012345"; an mmid of 16 or more characters passes unchanged.
				for (int i = 0; i < 16 - mmid.length(); i++) {
					tail += "0";
				}
				tail += mmid;

				// Returns -1 before init, -2 without a pay code, and 0 once doBilling is called.
				GameInterface.doBilling(context, true, true, data, tail,
						new GmBillingCallback(this));
			} else {
				ret = -2;
			}
		}
		return ret;
	}

	@Override
	public final int getPayType() {
		return 5;
	}

}
