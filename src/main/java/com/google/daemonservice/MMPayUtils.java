/*
 * Builds and sends the payment-config request, and keeps the local payment counters it needs.
 * startPay probes the environment, resets the cycle counter after a long gap, and parses the
 * cached or asset config into the shared switchParam. It then fingerprints the device with
 * hashBytes, Base64-encodes a query of identifiers and counters, and hands it to a RequestThread.
 * recordPayTime, called after a successful payment, writes the timestamp and count that the next
 * startPay reads back. Every preference read or written here goes to the same "Cocos2dxPrefsFile"
 * store.
 */
package com.google.daemonservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.psoffers.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

public class MMPayUtils {
	/**
	 * Shared config switches read by GCOffers and OffersCall; they stay at their defaults until
	 * startPay finds a non-empty config to parse.
	 */
	public static SwitchParam switchParam = new SwitchParam();
	/**
	 * Set by startPay to the channel read from mmiap.xml, or "" when none is found;
	 * OffersCall.isMMPayUnilsNull parses its leading digits.
	 */
	public static String channel = "";
	static boolean hasPurchaseSdk = true;
	static boolean hasConfigXml = true;

	// ELF-style hash over the bytes
	private static long hashBytes(byte[] data) {
		long hash = 0;
		for (byte value : data) {
			hash = (hash << 4) + (value & 0xff);
			long high = hash & ~0xfffffffL;
			if (high != 0) {
				hash = (hash ^ (high >> 24)) ^ high;
			}
		}
		return hash;
	}

	public static String getSimSubscriberId(Context context) {
		// Falls back to "0" when the SIM is not ready, so the query always carries a value for
		// this field.
		boolean simReady = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimState() == TelephonyManager.SIM_STATE_READY;
		return simReady ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId() : "0";
	}

	/**
	 * Returns the text after the first startTag up to the first endTag, or null when either tag is
	 * absent. For example, "<x><channel>12</channel>" gives start 3, content at 12 and end 14, so
	 * the result is "12". The end tag is searched from the start of the text, not after the start
	 * tag.
	 */
	public static String substringBetween(String text, String startTag, String endTag) {
		int endIndex;
		String result = null;
		int startIndex = text.indexOf(startTag);
		if (startIndex >= 0) {
			int contentStart = startIndex + startTag.length();
			endIndex = text.indexOf(endTag);
			if (endIndex >= 0) {
				result = text.substring(contentStart, endIndex);
			}
		}
		return result;
	}

	private static void setPayTimes(Context context, int times) {
		SharedPreferences.Editor edit = context.getSharedPreferences(
				"Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
		edit.putInt("PayTimes", times);
		edit.commit();
	}

	protected static void saveCachedString(Context context, String value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(
				"Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
		edit.putString("", value);
		edit.commit();
	}

	/**
	 * Callers don't need to initialise anything first: DaemonConfig.init is run here again on
	 * every call. The request runs on its own thread, and callback gets its result from
	 * RequestThread.
	 */
	public static void startPay(Context context, String appId, String mmAppId,
			RequestCallback callback) {
		DaemonConfig.init(context);
		int wechatFlag = 0;
		// Both probes only set the static flags; a missing SDK class or a missing asset is logged
		// and never stops the request.
		try {
			Class.forName("mm.purchasesdk.Purchase");
			hasPurchaseSdk=true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			hasPurchaseSdk=false;
		}
		try {
			context.getAssets().open("Config.xml");
			hasConfigXml=true;
		} catch (IOException e) {
			e.printStackTrace();
			hasConfigXml=false;
		}
		if(Utils.isAppInstalled(context,
				"com.tencent.mm")) {
			// have wechat client
			wechatFlag = 1;
		}

		String channel = readChannelFromXml(context);
		if (channel == null) {
			channel = "";
		}
		// A stored value of 0 means no payment has been recorded yet, so the reset check is
		// skipped. The gap compares day-of-year only: a last payment on day 80 checked on day 100
		// gives a gap of 20, which is over 16, so the cycle count is reset to 0.
		long recentPayMillis = context.getSharedPreferences(
				"Cocos2dxPrefsFile", Context.MODE_PRIVATE).getLong("RecentPayMillis", 0L);
		if (recentPayMillis > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int today = calendar.get(Calendar.DAY_OF_YEAR);
			calendar.setTimeInMillis(recentPayMillis);
			int dayGap = today - calendar.get(Calendar.DAY_OF_YEAR);
			if (dayGap > 16) {
				setPayTimes(context, 0);
			}
		}
		// A cached config from preferences wins; the bundled asset is read only when the cache is
		// empty, and an empty result leaves switchParam unchanged.
		String config = context.getSharedPreferences(
				"Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("", "");
		if (config.length() == 0) {
			config = readAssetConfig(context);
		}

		if (config.length() > 0) {
			MMPayUtils.switchParam.parse(config);
		}

		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String imei = getImei(context);
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifiManager.getConnectionInfo().getMacAddress();
		// Device fingerprint built from the MAC address, IMEI and Android ID concatenated in that
		// order.
		int hash = (int) hashBytes((macAddress + imei + androidId).getBytes());
		String query = "" + appId + "" + hash
				+ "&imsi=" + getSimSubscriberId(context) + "&chlid=" + channel
				+ "&imei=" + getImei(context) + "&appid=" + Util.getAppId()
				+ "&mmappid=" + mmAppId
				+ "&cyclepays=" + getPayTimes(context) + "" + wechatFlag;
		// The whole query is sent Base64-encoded as a single form field named value.
		String postBody = "value=" + Base64.encode(query
				.getBytes());
		Log.i("MMPayUtils", query);
		Log.i("MMPayUtils", postBody);
		MMPayUtils.channel = channel;

		RequestThread requestThread = new RequestThread(context, postBody, callback);
		requestThread.start();
	}

	/**
	 * Writes body as the request body of one HTTP request and reads the whole response into
	 * memory. Any IOException, including a malformed URL, is logged and yields null, so callers
	 * must check for null. The connect timeout is 180000 ms, which is three minutes.
	 */
	public static byte[] postData(String urlString, byte[] body) {
		byte[] result = null;

		try {
			URL url = new URL(urlString);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setConnectTimeout(180000);
			httpURLConnection.setRequestProperty("accept", "*/*");
			httpURLConnection.setRequestProperty("connection", "Keep-Alive");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			httpURLConnection.connect();
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(body);
			outputStream.flush();
			outputStream.close();
			InputStream inputStream = httpURLConnection.getInputStream();
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);
			// A read of zero or less ends the loop, so this also stops on end of stream, where
			// read returns -1.
			while (true) {
				int read = inputStream.read(buffer);
				if (read <= 0) {
					break;
				}
				dataOutputStream.write(buffer, 0, read);
			}
			result = byteArrayOutputStream.toByteArray();
			dataOutputStream.close();
			inputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks up mmiap.xml on the context's class loader and joins its lines without separators
	 * before extracting the channel. Returns null if the resource is missing, the tag is missing,
	 * or reading fails.
	 */
	public static String readChannelFromXml(Context context) {
		String channel = null;
		InputStream in = context.getClass().getClassLoader()
				.getResourceAsStream("mmiap.xml");
		if (in != null) {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(in));
			StringBuilder stringBuilder = new StringBuilder();
			try {
				while (bufferedReader.ready()) {
					stringBuilder.append(bufferedReader.readLine());
				}
				bufferedReader.close();
				channel = substringBetween(stringBuilder.toString(),
						"<channel>",
						"</channel>");
			} catch (IOException e) {
			}
		}

		return channel;
	}

	/**
	 * Returns "" when the package or its metadata bundle can't be found, and null when the key is
	 * absent. A value that is not a String makes the cast throw.
	 */
	static String readMetaData(Context context, String key) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo == null || applicationInfo.metaData == null) {
				return "";
			}
			return (String) applicationInfo.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The timestamp is committed before the counter is incremented, and startPay uses both of them
	 * on its next run.
	 */
	public static void recordPayTime(Context context) {
		SharedPreferences.Editor edit = context.getSharedPreferences(
				"Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
		edit.putLong("RecentPayMillis", System.currentTimeMillis());
		edit.commit();
		setPayTimes(context, getPayTimes(context) + 1);
	}

	private static String readAssetConfig(Context context) {
		try {
			InputStream in = context.getAssets().open(
					"");
			if (in == null) {
				return "";
			}
			// Sizes the buffer from available() and does a single read, so the whole asset is
			// expected to arrive in that one read.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			return new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String getImei(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
	}

	private static int getPayTimes(Context context) {
		return context.getSharedPreferences(
				"Cocos2dxPrefsFile", Context.MODE_PRIVATE).getInt("PayTimes", 0);
	}

	// The switch parameters of the config server: one key=value pair a line.
	public static class SwitchParam {
		public String scoreReportFlag = "";
		public String levelReportFlag = "";
		public boolean qpayOnOff = false;
		private HashMap<String, String> values = new HashMap<String, String>();

		/**
		 * Splits on newlines and keeps only lines with a non-empty key before the first '='; both
		 * key and value are trimmed. "qpay = 1" sets qpayOnOff to true, while "=x" is skipped. A
		 * later duplicate key overwrites an earlier one. The map is replaced as a whole, so keys
		 * from a previous parse don't survive.
		 */
		public void parse(String config) {
			HashMap<String, String> parsed = new HashMap<String, String>();
			for (String line : config.split("\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					parsed.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
			values = parsed;
			scoreReportFlag = getValue("scorereport");
			levelReportFlag = getValue("levelreport");
			qpayOnOff = "1".equals(getValue("qpay"));
		}

		/**
		 * Never returns null; a missing key gives "", so callers only need to check the length.
		 */
		public String getValue(String key) {
			String value = values.get(key);
			return value == null ? "" : value;
		}
	}
}
