package com.google.daemonservice;

import java.util.HashMap;

// The switch parameters of the config server: one key=value pair a line.
public class MMPayUtils$SwitchParam {
	public String scoreReportFlag = "";
	public String levelReportFlag = "";
	public boolean qpayOnOff = false;
	private HashMap<String, String> values = new HashMap<String, String>();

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

	public String getValue(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}
}
