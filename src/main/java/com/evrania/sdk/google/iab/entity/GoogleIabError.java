/*
 * Carries a purchase error code and message; the code is either a billing response code or one of
 * the two negative SDK constants, for a signature failure or an order report failure.
 */
package com.evrania.sdk.google.iab.entity;

/**
 * google 支付错误：google 返回的错误代码，或签名校验、订单报告失败的代码，及说明
 */
public class GoogleIabError {

	/** 购买数据的签名与公钥不符 */
	public static final int SIGNATURE_INVALID   = -1001;
	/** SDK服务器未接受订单报告 */
	public static final int ORDER_REPORT_FAILED = -1002;

	private int    code = 0;
	private String msg  = "";

	public GoogleIabError(int code, String msg) {
		this.code = code;
		this.msg  = msg;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "GoogleIabError [code=" + code + ", msg=" + msg + "]";
	}

}
