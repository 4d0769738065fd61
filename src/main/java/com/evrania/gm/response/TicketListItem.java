/*
 * Copies one ticket object into plain string fields and a URL list so the item can be carried as a
 * Serializable.
 */
package com.evrania.gm.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ticket of getTicketList: {"ticket_id":"12","time":"...","category":"4","subject":"...",
 * "message":"...","images":["http://...", ...]}.
 */
public class TicketListItem implements Serializable {

	public String ticketId;
	public String time;
	public String category;
	public String subject;
	public String message;
	public ArrayList<String> attachedImageUrls = new ArrayList<String>();

	TicketListItem(JSONObject obj) {
		// optString returns "" for absent keys and turns numbers into text, so "ticket_id":12 and
		// "ticket_id":"12" both give "12".
		ticketId = obj.optString("ticket_id");
		time = obj.optString("time");
		category = obj.optString("category");
		subject = obj.optString("subject");
		message = obj.optString("message");
		JSONArray images = obj.optJSONArray("images");
		// Without an "images" array the list stays empty; each entry is read as text.
		for (int i = 0; images != null && i < images.length(); i++) {
			attachedImageUrls.add(images.optString(i));
		}
	}
}
