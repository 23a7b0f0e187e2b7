/*
 * Checks PayCall, the statics the game calls: the fee list and the result of each payment are
 * reported through NativeGame calls, which NativeGame.calls records in order after PayRun.start
 * has emptied it. The SIM operator passed to PayRun.start picks the payer, and the payer SDK
 * classes are told their next answer before each pay.
 */
package wb.module.iap;

import android.content.SharedPreferences;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.google.daemonservice.MMPayUtils;
import com.google.purchase.Purchase;
import com.wb.gc.ljfk.DemoActivity;
import com.wb.gc.ljfk.PayCall;
import com.wb.gc.ljfk.host.NativeGame;
import com.wb.gc.ljfk.host.StandInServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// Each job from the static call the game's C++ side makes.
@RunWith(RobolectricTestRunner.class)
public class PayCallTest {

	/**
	 * Results are posted to the main looper, so it is idled before NativeGame.calls is read.
	 */
	private static void pay(int payId) {
		PayCall.payIAP(payId);
		ShadowLooper.idleMainLooper();
	}

	private static void assertCalls(String... calls) {
		assertEquals(Arrays.asList(calls), NativeGame.calls);
	}

	@Test
	public void addFeeListGivesTheFeeItemsOfThePayerInUse() throws Exception {
		PayRun.start("46000");
		PayCall.addFeeList();
		// One clear call then six items, so index 4 is the fourth item, pay id 4.
		assertEquals(7, NativeGame.calls.size());
		assertEquals("nativeClearFeeList()", NativeGame.calls.get(0));
		assertEquals("nativeAddFeeInfo(4, 1000, 1200金币)", NativeGame.calls.get(4));

		PayRun.start(""); // no payer: feedata_wx.xml
		PayCall.addFeeList();
		// With no payer the six items come with no clear call first.
		assertEquals(6, NativeGame.calls.size());
		assertEquals("nativeAddFeeInfo(1, 200, 200金币)", NativeGame.calls.get(0));
	}

	@Test
	public void payIAPPaysThroughTheCarrierAndTellsTheGame() throws Exception {
		DemoActivity demo = PayRun.start("46000");
		GameInterface.answerNext(BillingResult.SUCCESS);
		pay(1);
		// nativePostPayLog gives pay type, pay code, price, a status and the return code;
		// nativeAddCoin gives the pay id on success, then the pay type.
		assertCalls("nativePostPayLog(5, 001, 200, 0, 1)", "nativeAddCoin(1, 5)");
		SharedPreferences prefs = demo.getSharedPreferences("Cocos2dxPrefsFile", 0);
		// A success also counts the payment and stores its time in the game's preferences.
		assertEquals(1, prefs.getInt("PayTimes", 0));
		assertTrue(prefs.getLong("RecentPayMillis", 0) > 0);

		PayRun.start("46001"); // Unicom answers unpaid
		pay(2);
		// A failure logs status 1 and adds coin -2 for pay type 7; a cancel below logs status 2
		// and -1.
		assertCalls("nativePostPayLog(7, 900002, 400, 1, 2)", "nativeAddCoin(-2, 7)");

		PayRun.start("46003");
		EgamePay.answerNext(EgamePay.CANCEL);
		pay(3);
		assertCalls("nativePostPayLog(13, TOOL3, 600, 2, )", "nativeAddCoin(-1, 13)");
	}

	@Test
	public void qpayOffersTheSameAmountAfterACarrierFailure() throws Exception {
		String config = StandInServer.switchConfig;
		StandInServer.switchConfig = "qpay=1\n";
		try {
			PayRun.start("46000");
			// Waits until the config answer with qpay=1 is parsed, before switchConfig is
			// restored.
			PayRun.waitFor(() -> MMPayUtils.switchParam.qpayOnOff);
		} finally {
			StandInServer.switchConfig = config;
		}
		Purchase.answerNext(Purchase.PAID);
		pay(4);
		// The carrier failure is logged and reported as -2 for type 5, then a second payment of
		// the same 1000 is logged with type 0 and code 102 and credits pay id 4 with type 0.
		assertCalls("nativePostPayLog(5, 004, 1000, 1, 2)", "nativePostPayLog(0, , 1000, 0, 102)",
				"nativeAddCoin(-2, 5)", "nativeAddCoin(4, 0)");
	}

	@Test
	public void aPaymentThatCannotStartIsReported() throws Exception {
		PayRun.start("46000");
		// Neither payment starts, so each only shows a failure toast with its code, -2 for a pay
		// id with no fee item and -1 without a SIM, and the game receives no call.
		pay(99); // no fee code
		assertEquals("支付失败(-2)", PayRun.toast());
		PayRun.start(""); // no SIM
		pay(1);
		assertEquals("支付失败(-1)", PayRun.toast());
		assertCalls();
	}

	@Test
	public void rewardByPayType() {
		// Pay type 15 is the one WXPayerTest's payments log and 1 the one QPPayer's results carry.
		assertTrue(PayCall.isRewardByPayType(15));
		assertTrue(PayCall.isRewardByPayType(1));
		assertFalse(PayCall.isRewardByPayType(5));
	}
}
