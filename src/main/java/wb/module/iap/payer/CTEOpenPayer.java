/*
 * Starts a carrier open-payment purchase for a configured pay id. The constructor hands
 * feedata_cteopen.xml to a new FeeInfo, and init configures the shared PayHelper instance with two
 * FeeInfo values. pay then passes the item's pay code to PayHelper together with a handler built
 * around this payer.
 */
package wb.module.iap.payer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ffcs.inapppaylib.PayHelper;
import com.google.extra.FeeInfo;
import com.google.extra.platform.Utils;

import wb.module.iap.PayCallback;

/**
 * 电信开放支付
 */

public class CTEOpenPayer extends Payer {
	/**
	 * Last pay code handed to PayHelper; it is only set when pay finds a non-empty code.
	 */
	String productCode;
    private Handler handler =  new CTEOpenPayHandler(this);
	public CTEOpenPayer(Context context) {
		super(context);
		feeInfo = new FeeInfo();
		feeInfo.a(context,"feedata_cteopen.xml");
	}

	@Override
	public final int getPayType() {
		return 8;
	}

	@Override
	public final void init() {
        PayHelper ph = PayHelper.getInstance(context);
        ph.init(feeInfo.a(), feeInfo.b());
        ph.settimeout(60000);
        // initialized is set only after PayHelper is configured, so pay refuses with -1 until init
        // has run.
        initialized = true;
	}

	@Override
	public final int pay(int payId, PayCallback paycallback) {
		int ret = super.pay(payId, paycallback);
		// Returns -1 before init, -2 when the pay id has no pay code, and otherwise the base
		// result 0, which only means the request went to PayHelper.
		if (!initialized) {
			ret = -1;
		} else {
			String data = super.getFeeData(payId);
			if (data != null && data.length() > 0) {
				productCode = data;
                String userId = Utils.get_imsi();
                PayHelper ph = PayHelper.getInstance(context);
                // The cast requires an Activity context, and the IMSI is passed as the user id.
                ph.pay((Activity) context, data, handler, userId);
			} else {
				ret = -2;
			}
		}

        return ret;
   }
  }
