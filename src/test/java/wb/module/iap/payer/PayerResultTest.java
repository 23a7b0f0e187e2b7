/*
 * Checks how each payer turns its SDK's answer codes into paid, failed or cancelled callbacks, and
 * the pay type, pay code and return code each result map carries.
 */
package wb.module.iap.payer;

import android.content.Context;

import cn.cmgame.billing.api.BillingResult;

import com.google.daemonservice.MMPayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wb.module.iap.PayCallback;

import static org.junit.Assert.assertEquals;

// Each payer's answer codes: paid, failed or cancelled, and what the result carries.
@RunWith(RobolectricTestRunner.class)
public class PayerResultTest {
	private final List<String> results = new ArrayList<>();
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Gives the payer a callback that records each result as "outcome PayType PayCode ReturnCode";
	 * an empty return code leaves a trailing space.
	 */
	private <T extends Payer> T payer(T payer) {
		MMPayUtils.switchParam = new MMPayUtils.SwitchParam();
		payer.callback = new PayCallback() {
			public void onPaySuccess(HashMap r) {
				add("paid", r);
			}

			public void onPayFailure(HashMap r) {
				add("failed", r);
			}

			public void onPayCancel(HashMap r) {
				add("cancelled", r);
			}
		};
		return payer;
	}

	private void add(String what, HashMap r) {
		results.add(what + " " + r.get("PayType") + " " + r.get("PayCode") + " " + r.get("ReturnCode"));
	}

	private void assertResults(String... expected) {
		assertEquals(Arrays.asList(expected), results);
		results.clear();
	}

	@Test
	public void carrierPayers() {
		GmBillingCallback gm = new GmBillingCallback(payer(new GmPayer(context)));
		for (int code : new int[] {BillingResult.SUCCESS, BillingResult.FAILED, BillingResult.CANCELLED}) {
			gm.onResult(code, "001", null);
		}
		// SUCCESS, FAILED and CANCELLED become return codes 1, 2 and 3 under pay type 5.
		assertResults("paid 5 001 1", "failed 5 001 2", "cancelled 5 001 3");

		EGamePayer egame = payer(new EGamePayer(context));
		HashMap alias = new HashMap();
		alias.put("toolsAlias", "TOOL1");
		egame.paySuccess(alias);
		egame.payFailed(alias, -7);
		egame.payCancel(alias);
		// Only a failure carries a return code, the -7 given; pay type 13 and the toolsAlias as
		// pay code.
		assertResults("paid 13 TOOL1 ", "failed 13 TOOL1 -7", "cancelled 13 TOOL1 ");

		UniWoPayer uni = payer(new UniWoPayer(context));
		for (int flag = 1; flag <= 3; flag++) {
			uni.PayResult("900001", flag, flag * 10, "");
		}
		// The flag picks the outcome, 1 paid, 2 failed, 3 cancelled, and the third argument is the
		// return code: 10, 20, 30.
		assertResults("paid 7 900001 10", "failed 7 900001 20", "cancelled 7 900001 30");
	}

	@Test
	public void qpayPayer() {
		QPPayer qp = payer(new QPPayer(context));
		HashMap answer = new HashMap();
		answer.put("Paycode", "30000001");
		answer.put("Paymode", "1");
		for (int code : new int[] {102, 104, 401, 402}) {
			qp.a(code, answer);
		}
		// Codes 102 and 104 both count as paid, 401 as cancelled and 402 as failed, all under pay
		// type 1 with the Paycode entry.
		assertResults("paid 1 30000001 102", "paid 1 30000001 104", "cancelled 1 30000001 401",
				"failed 1 30000001 402");
	}
}
