/*
 * Fetches the WeChat payment settings off the main thread and hands them to WXConfigListener.
 */
package wb.module.iap.payer;

import com.google.daemonservice.MMPayUtils;

import wb.module.extra.MDebug;

// 从服务器取微信支付参数 appid, mchid, apikey (一行一个 key=value)
class WXConfigThread extends Thread {
	static final String CONFIG_URL = "http://ad.mediahost.example:8998/WXConfigServlet";
	private final WXPayer payer;
	private final String params;
	private final WXConfigListener listener;

	WXConfigThread(WXPayer payer, String params, WXConfigListener listener) {
		this.payer = payer;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public void run() {
		byte[] answer = MMPayUtils.postData(CONFIG_URL, params.getBytes());
		MMPayUtils.SwitchParam config = new MMPayUtils.SwitchParam();
		// A failed post returns null and is parsed as empty text, so it ends in the check below.
		config.parse(answer == null ? "" : new String(answer));
		String appId = config.getValue("appid");
		// Without an app id the listener is never called, and nothing on the payer changes.
		if (appId.length() == 0) {
			MDebug.logError("wx config not got");
			return;
		}
		listener.onConfig(appId, config.getValue("mchid"), config.getValue("apikey"));
	}
}
