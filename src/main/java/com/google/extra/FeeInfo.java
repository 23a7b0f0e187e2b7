/*
 * Reads every fee element from an asset XML file with a pull parser, turning each into a FeeItem.
 * The items are then served by position or by payId.
 */
package com.google.extra;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import wb.module.extra.MDebug;

// 计费点表, 读自 assets 下的 <fee payId price code desc/> 列表
public class FeeInfo {
	private final List<FeeItem> items = new ArrayList<FeeItem>();

	public void load(Context context, String file) {
		// Clearing first makes load replace the list rather than append to it. A failed load keeps
		// the items parsed before the error.
		items.clear();
		try {
			InputStream in = context.getAssets().open(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "fee".equals(parser.getName())) {
					FeeItem item = new FeeItem();
					// payId and price must parse as integers. A missing or bad value throws and
					// ends the whole load at the catch below.
					item.payId = Integer.parseInt(parser.getAttributeValue(null, "payId"));
					item.price = Integer.parseInt(parser.getAttributeValue(null, "price"));
					String code = parser.getAttributeValue(null, "code");
					// A missing code becomes empty, while a missing desc stays null and overrides
					// FeeItem's empty default.
					item.payCode = code == null ? "" : code;
					item.description = parser.getAttributeValue(null, "desc");
					items.add(item);
				}
			}
			in.close();
		} catch (Exception e) {
			MDebug.logError("load " + file + " fail: " + e);
		}
	}

	public int getCount() {
		return items.size();
	}

	public FeeItem getItem(int index) {
		return items.get(index);
	}

	/**
	 * A linear scan: with duplicate payIds the first in file order wins, and no match gives null.
	 */
	public FeeItem getItemByPayId(int payId) {
		for (FeeItem item : items) {
			if (item.payId == payId) {
				return item;
			}
		}
		return null;
	}
}
