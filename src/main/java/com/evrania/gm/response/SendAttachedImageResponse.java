package com.evrania.gm.response;

import org.json.JSONObject;

/**
 * The answer to addTicketImage: {"state":1}; state 0 when the server refused it.
 */
public class SendAttachedImageResponse {

	public boolean state = false;

	public SendAttachedImageResponse(String json) {
		try {
			// Unparsable JSON and a missing state both give false.
			state = new JSONObject(json).optInt("state") == 1;
		} catch (Exception e) {
			state = false;
		}
	}
}
