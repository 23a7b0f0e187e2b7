/*
 * Stand-in for the maker's WeChat pay config server and WeChat's unified-order server: the order's
 * signature is checked as WeChat checks it (MD5 of the sorted non-empty fields and the merchant key).
 */
package com.wb.gc.ljfk.host;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXStandIn {
	public static volatile String appId = "wx5d1e0c0a7b2f4c31";
	public static volatile String mchId = "1230000109";
	public static volatile String apiKey = "7fe7d23e947de3552c2da53744967280";
	private static int orders;

	static void register() {
		StandInServer.route("ad.mediahost.example:8998/WXConfigServlet", ex -> StandInServer.answer(ex, 200,
				"appid=" + appId + "\nmchid=" + mchId + "\napikey=" + apiKey + "\n"));
		StandInServer.route("api.mch.weixin.qq.com/pay/unifiedorder", WXStandIn::unifiedOrder);
	}

	private static void unifiedOrder(HttpExchange ex) throws IOException {
		String xml = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> fields = new TreeMap<>();
		// Fields wrapped in CDATA do not match this pattern and are dropped, where WeChat reads
		// them; a dropped sign or appid makes the order fail here.
		Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
		while (m.find()) {
			fields.put(m.group(1), m.group(2));
		}
		String sign = fields.remove("sign");
		StringBuilder text = new StringBuilder();
		fields.forEach((k, v) -> text.append(v.isEmpty() ? "" : k + "=" + v + "&"));
		text.append("key=").append(apiKey);
		String answer;
		if (!md5(text.toString()).equals(sign) || !appId.equals(fields.get("appid"))
				|| !mchId.equals(fields.get("mch_id"))) {
			answer = "<xml><return_code>FAIL</return_code><return_msg>签名错误</return_msg></xml>";
		} else {
			synchronized (WXStandIn.class) {
				orders++;
			}
			// Unlike WeChat's reply, this one carries no sign, nonce_str, appid or trade_type.
			answer = "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code>"
					+ "<prepay_id>wx" + System.currentTimeMillis() + orders + "</prepay_id></xml>";
		}
		StandInServer.answer(ex, 200, answer);
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
