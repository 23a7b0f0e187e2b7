/*
 * Fills the static appid, prjid and lsn from the mmiap.xml class-loader resource by plain text
 * search between tags, not by XML parsing.
 */
package com.google.daemonservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// The app's ids, shipped in mmiap.xml beside the channel.
public class DaemonConfig {
	static String appid;
	static String prjid;
	static String lsn;

	/**
	 * The context is never read, because the file comes from the class loader, which is why
	 * getAppId can pass null.
	 */
	public static void init(Context context) {
		String xml = "";
		try {
			InputStream in = DaemonConfig.class.getClassLoader().getResourceAsStream("mmiap.xml");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			xml = out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		appid = MMPayUtils.substringBetween(xml, "<appid>", "</appid>");
		prjid = MMPayUtils.substringBetween(xml, "<prjid>", "</prjid>");
		lsn = MMPayUtils.substringBetween(xml, "<lsn>", "</lsn>");
	}

	// the ids are read on first use when nothing has called init yet
	public static String getAppId() {
		// All three ids are filled by the same init, so checking appid alone is enough to trigger
		// it.
		if (appid == null) {
			init(null);
		}
		return appid;
	}

	public static String getPrjId() {
		// Called only for its side effect of loading the ids.
		getAppId();
		return prjid;
	}

	public static String getLsn() {
		getAppId();
		return lsn;
	}
}
