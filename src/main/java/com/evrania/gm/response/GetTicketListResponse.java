/*
 * Parses the getTicketList reply into one TicketListItem per array element. The list is published
 * only after every element has parsed, so callers see either the full list or null.
 */
package com.evrania.gm.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer to getTicketList: {"state":1,"tickets":[ticket, ...]}. A refused or unreadable answer
 * leaves allTickets null.
 */
public class GetTicketListResponse {

	public ArrayList<TicketListItem> allTickets = null;

	public GetTicketListResponse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A state other than 1, or no state at all (optInt gives 0), leaves allTickets null
			// without reading "tickets".
			if (obj.optInt("state") == 1) {
				JSONArray tickets = obj.getJSONArray("tickets");
				ArrayList<TicketListItem> list = new ArrayList<TicketListItem>();
				for (int i = 0; i < tickets.length(); i++) {
					list.add(new TicketListItem(tickets.getJSONObject(i)));
				}
				allTickets = list;
			}
		} catch (Exception e) {
			allTickets = null;
		}
	}
}
