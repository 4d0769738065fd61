package com.evrania.gm.response;

import org.json.JSONObject;

/**
 * The answer to addTicket: {"state":1,"ticket_id":12}; state 0 when the server refused it.
 */
public class SendTicketResponse {

	public boolean state = false;
	public long ticketId = 0;

	public SendTicketResponse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			state = obj.optInt("state") == 1;
			// No ticket_id gives 0, and ticketId is read whatever the state.
			ticketId = obj.optLong("ticket_id");
		} catch (Exception e) {
			state = false;
		}
	}
}
