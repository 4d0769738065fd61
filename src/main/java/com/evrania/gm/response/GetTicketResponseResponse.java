/*
 * Parses the getTicketReplies reply into a success flag and the replies in the order the server
 * sent them.
 */
package com.evrania.gm.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer to getTicketReplies: {"state":1,"replies":[{"time":"...","body":"...","from":"gm"}, ...]};
 * state 0 when the server refused it.
 */
public class GetTicketResponseResponse {

	public boolean state = false;
	public ArrayList<TicketResponse> responses = new ArrayList<TicketResponse>();

	public GetTicketResponseResponse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			state = obj.optInt("state") == 1;
			JSONArray replies = obj.optJSONArray("replies");
			// An absent or non-array "replies" gives null here, so the list stays empty even when
			// state is 1.
			for (int i = 0; replies != null && i < replies.length(); i++) {
				responses.add(new TicketResponse(replies.getJSONObject(i)));
			}
		} catch (Exception e) {
			// Malformed JSON or a non-object element ends up here; replies added before the
			// failing element stay in the list.
			state = false;
		}
	}
}
