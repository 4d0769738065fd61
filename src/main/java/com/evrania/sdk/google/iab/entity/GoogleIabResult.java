/*
 * Holds the game order id and product id of a purchase that was reported and consumed; they are
 * only exposed through toString.
 */
package com.evrania.sdk.google.iab.entity;

/**
 * google 支付成功的结果：已报告并消耗的订单
 */
public class GoogleIabResult {

	private String orderId   = "";
	private String productId = "";

	public GoogleIabResult(String orderId, String productId) {
		this.orderId   = orderId;
		this.productId = productId;
	}

	@Override
	public String toString() {
		return "GoogleIabResult [orderId=" + orderId + ", productId=" + productId + "]";
	}

}
