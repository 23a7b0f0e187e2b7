/*
 * Checks WXPayer: it is set up once its config has been fetched, pays by sending a unified order
 * to StandInServer and then a pay request whose answer comes back through WXPayEntryActivity, and
 * reports the outcome to the game through NativeGame calls. The last test rebuilds the MD5
 * signatures of the order and of the pay request from the merchant key.
 */
package wb.module.iap.payer;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wb.gc.ljfk.PayCall;
import com.wb.gc.ljfk.host.NativeGame;
import com.wb.gc.ljfk.host.StandInServer;
import com.wb.gc.ljfk.host.WXStandIn;
import com.wb.gc.ljfk.wxapi.WXPayEntryActivity;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import wb.module.iap.PayHelper;
import wb.module.iap.PayRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayerTest {

	/**
	 * Installs the package the payer looks for before starting, with no SIM, and returns the payer
	 * PayHelper then holds.
	 */
	private static WXPayer startWithWeChat() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		PayRun.start("");
		return PayHelper.getInstance().getWXPayer();
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Two lowercase hex digits per byte of the MD5 digest.
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	@Test
	public void payWXPaysThroughWeChatWhenInstalled() throws Exception {
		PayRun.start("");
		// The order count is taken so the test can see that no order is sent.
		int orders = StandInServer.requests("unifiedorder").size();
		PayCall.payWX(1);
		assertEquals("您需要先安装微信", PayRun.toast());
		assertEquals(orders, StandInServer.requests("unifiedorder").size());

		WXPayer payer = startWithWeChat();
		// The payer's api is set only after the config has been fetched in the background.
		PayRun.waitFor(() -> payer.api != null);
		WXAPIFactory.answerNext(0);
		PayCall.payWX(3);
		Intent[] back = new Intent[1];
		// The pay request ends by starting an activity; its intent is kept to feed
		// WXPayEntryActivity.
		PayRun.waitFor(() -> (back[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Each request entry holds the url and then the body; pay id 3 orders 600.
		assertTrue(StandInServer.requests("unifiedorder").get(orders)[1].contains("<total_fee>600</total_fee>"));
		// Creating WXPayEntryActivity with that intent delivers the answer queued by
		// answerNext(0).
		Robolectric.buildActivity(WXPayEntryActivity.class, back[0]).create();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("nativePostPayLog(15, 600, 600, 0, 0)", "nativeAddCoin(3, 15)"), NativeGame.calls);
	}

	@Test
	public void failedConfigOrOrderIsReported() throws Exception {
		String appId = WXStandIn.appId;
		WXStandIn.appId = "";
		try {
			startWithWeChat();
			// Waits until no WXConfigThread is alive, so the failed config fetch is over before
			// paying.
			PayRun.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof WXConfigThread));
			PayCall.payWX(1);
			assertEquals("支付失败(-1)", PayRun.toast()); // no config: not initialised
		} finally {
			WXStandIn.appId = appId;
		}
		WXPayer payer = startWithWeChat();
		PayRun.waitFor(() -> payer.api != null);
		payer.apiKey = "not-the-merchant-key"; // the order's signature is refused
		PayCall.payWX(2);
		// The refused order is reported from the background, so the test waits for both calls.
		PayRun.waitFor(() -> NativeGame.calls.size() == 2);
		assertEquals(Arrays.asList("nativePostPayLog(15, , 400, 1, )", "nativeAddCoin(-2, 15)"), NativeGame.calls);
	}

	@Test
	public void ordersAndPayRequestsAreSignedWithTheMerchantKey() throws Exception {
		WXPayer payer = new WXPayer(RuntimeEnvironment.getApplication());
		payer.appId = "wxapp";
		payer.mchId = "1001";
		payer.apiKey = "KEY";
		Map<String, String> fields = new LinkedHashMap<>();
		// Each <tag>value</tag> pair of the order is read in document order.
		Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(payer.buildUnifiedOrder());
		while (m.find()) {
			fields.put(m.group(1), m.group(2));
		}
		String sign = fields.remove("sign");
		StringBuilder text = new StringBuilder();
		fields.forEach((k, v) -> text.append(k + "=" + v + "&"));
		// The signing text is built in document order as k=v& plus key=KEY and its MD5 is
		// upper-cased, so the order must list its fields in the sorted order asserted next.
		assertEquals(md5(text + "key=KEY").toUpperCase(), sign);
		assertEquals("[appid, body, mch_id, nonce_str, notify_url, out_trade_no, spbill_create_ip, total_fee, trade_type]",
				fields.keySet().toString());

		// The prepay id from the parsed answer appears twice in the pay request's signing text, as
		// prepayid and inside package.
		payer.prepayResult = WXPayer.parseXml("<xml><prepay_id>wx42</prepay_id></xml>");
		WXPayer.buildPayReq(payer);
		// Here the expected signature is the lowercase MD5, not upper-cased as for the order.
		assertEquals(md5("appid=wxapp&noncestr=" + payer.payRequest.nonceStr + "&package=prepay_id=wx42&partnerid=1001"
				+ "&prepayid=wx42&timestamp=" + payer.payRequest.timeStamp + "&key=KEY"), payer.payRequest.sign);
	}
}
