/*
 * Holds a Google login error as a code and a message, either as received or built from a
 * predefined TYPE.
 */
package com.evrania.sdk.google.games.entity;

/**
 * google 登陆错误：google 返回的错误代码及说明
 */
public class R2GoogleGamesLoginError {

	/**
	 * 预定义的错误类型
	 */
	public enum TYPE {
		GOOGLE_SERIVCES_UNAVAILABLE(-2, "GOOGLE PLAY SERVICES IS UNAVAILABLE");

		private final int    code;
		private final String msg;

		TYPE(int code, String msg) {
			this.code = code;
			this.msg  = msg;
		}

		/**
		 * Each call builds a new error object carrying the constant's code and message, for
		 * example -2 with its fixed text.
		 */
		public R2GoogleGamesLoginError create() {
			return new R2GoogleGamesLoginError(code, msg);
		}
	}

	private int    code = 0;
	private String msg  = "";

	public R2GoogleGamesLoginError(int code, String msg) {
		this.code = code;
		this.msg  = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "R2GoogleGamesLoginError [code=" + code + ", msg=" + msg + "]";
	}

}
