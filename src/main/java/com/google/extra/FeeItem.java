/*
 * A plain value holder that FeeInfo fills through its package-private fields. payId stays -1 until
 * FeeInfo sets it.
 */
package com.google.extra;

// 一个计费点: payId, 价格(分), 计费代码, 描述
public class FeeItem {
	int payId = -1;
	int price;
	String payCode = "";
	String description = "";

	public int getPayId() {
		return payId;
	}

	public int getPrice() {
		return price;
	}

	public String getPayCode() {
		return payCode;
	}

	public String getDescription() {
		return description;
	}
}
