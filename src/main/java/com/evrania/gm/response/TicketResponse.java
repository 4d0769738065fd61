package com.evrania.gm.response;

import org.json.JSONObject;

/**
 * One reply to a ticket; "from" is "gm" for the support staff and "me" for the player.
 */
public class TicketResponse {

	public String time;
	public String body;
	private String from;

	TicketResponse(JSONObject obj) {
		time = obj.optString("time");
		body = obj.optString("body");
		from = obj.optString("from");
	}

	/**
	 * A from value other than "gm" or "me" makes both checks false.
	 */
	public boolean isFromGm() {
		return "gm".equals(from);
	}

	public boolean isFromMe() {
		return "me".equals(from);
	}
}
