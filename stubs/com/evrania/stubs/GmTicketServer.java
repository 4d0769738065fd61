package com.evrania.stubs;

import com.evrania.gm.config.GMConstants;
import com.evrania.sdk.support.DigestUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Replacement for the GM ticket server (GMConstants.GM_URL) behind the customer-service screens. It
 * keeps tickets, their images and replies in memory and answers the form's "method": addTicket,
 * getTicketList, getTicketReplies, addTicketImage. A request whose "sign" is not the one the SDK
 * computes with GM_KEY is refused with state 0. Stored images are served over GET at the URLs that
 * getTicketList gives. A support agent answers a ticket with reply().
 */
public final class GmTicketServer implements HttpHandler {

    public static final String HOST = "www.gm-service.example";

    public static final class Ticket {
        public final String id;
        /** The form fields of addTicket. */
        public final Map<String, String> fields;
        public final List<Image> images = new ArrayList<Image>();
        final List<String[]> replies = new ArrayList<String[]>();
        final String time;

        Ticket(String id, Map<String, String> fields, String time) {
            this.id = id;
            this.fields = fields;
            this.time = time;
        }
    }

    public static final class Image {
        public final String name;
        public final byte[] data;
        public final boolean isLast;
        final int number;

        Image(String name, byte[] data, boolean isLast, int number) {
            this.name = name;
            this.data = data;
            this.isLast = isLast;
            this.number = number;
        }
    }

    private static GmTicketServer instance = null;

    private final List<Ticket> tickets = new ArrayList<Ticket>();
    private final List<Image> images = new ArrayList<Image>();

    public static synchronized GmTicketServer start() {
        if (instance == null) {
            instance = new GmTicketServer();
            StubServer.start().route(HOST, instance);
        }
        return instance;
    }

    /** The tickets received so far, oldest first. */
    public synchronized List<Ticket> tickets() {
        return new ArrayList<Ticket>(tickets);
    }

    /** A support agent's answer to a ticket. */
    public synchronized void reply(String ticketId, String body) {
        find(ticketId).replies.add(new String[] {now(), body, "gm"});
    }

    /** A player's answer to a ticket, given on another channel than this SDK. */
    public synchronized void playerReply(String ticketId, String body) {
        find(ticketId).replies.add(new String[] {now(), body, "me"});
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/image/")) {
            Image image = image(path.substring("/image/".length()));
            if (image == null) {
                StubServer.respond(exchange, 404, "no such image");
            } else {
                StubServer.respond(exchange, 200, "image/jpeg", image.data);
            }
            return;
        }
        Map<String, String> form = new TreeMap<String, String>();
        for (String pair : new String(StubServer.readBody(exchange), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject answer;
        try {
            answer = answer(form);
        } catch (Exception e) {
            answer = refuse(e.getMessage());
        }
        StubServer.respond(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
    }

    private synchronized JSONObject answer(Map<String, String> form) throws Exception {
        if (!sign(form).equals(form.get("sign"))) {
            return refuse("bad sign");
        }
        String method = form.get("method");
        if ("addTicket".equals(method)) {
            Map<String, String> fields = new TreeMap<String, String>(form);
            fields.remove("sign");
            Ticket ticket = new Ticket(String.valueOf(tickets.size() + 1), fields, now());
            tickets.add(ticket);
            return new JSONObject().put("state", 1).put("ticket_id", Long.parseLong(ticket.id));
        }
        if ("addTicketImage".equals(method)) {
            Ticket ticket = find(form.get("ticket_id"));
            Image image = new Image(form.get("image_name"), Base64.getDecoder().decode(form.get("image_data")),
                    "1".equals(form.get("is_last")), images.size() + 1);
            images.add(image);
            ticket.images.add(image);
            return new JSONObject().put("state", 1);
        }
        if ("getTicketList".equals(method)) {
            JSONArray list = new JSONArray();
            for (int i = tickets.size() - 1; i >= 0; i--) {
                Ticket t = tickets.get(i);
                if (t.fields.get("game_id").equals(form.get("game_id"))
                        && t.fields.get("server_id").equals(form.get("server_id"))
                        && t.fields.get("uid").equals(form.get("uid"))) {
                    JSONArray urls = new JSONArray();
                    for (Image image : t.images) {
                        urls.put("http://" + HOST + "/image/" + image.number + ".jpg");
                    }
                    list.put(new JSONObject().put("ticket_id", t.id).put("time", t.time)
                            .put("category", t.fields.get("category")).put("subject", t.fields.get("subject"))
                            .put("message", t.fields.get("message")).put("images", urls));
                }
            }
            return new JSONObject().put("state", 1).put("tickets", list);
        }
        if ("getTicketReplies".equals(method)) {
            JSONArray replies = new JSONArray();
            for (String[] r : find(form.get("ticket_id")).replies) {
                replies.put(new JSONObject().put("time", r[0]).put("body", r[1]).put("from", r[2]));
            }
            return new JSONObject().put("state", 1).put("replies", replies);
        }
        return refuse("unknown method " + method);
    }

    /** The SDK's sign: the sorted fields except sign, plus key=GM_KEY, values URL-encoded, MD5 in hex. */
    private static String sign(Map<String, String> form) throws Exception {
        Map<String, String> signed = new TreeMap<String, String>(form);
        signed.remove("sign");
        signed.put("key", GMConstants.GM_KEY);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return DigestUtil.md5Hex(sb.toString()).toLowerCase();
    }

    private Ticket find(String ticketId) {
        for (Ticket t : tickets) {
            if (t.id.equals(ticketId)) {
                return t;
            }
        }
        throw new IllegalArgumentException("no such ticket " + ticketId);
    }

    private synchronized Image image(String fileName) {
        for (Image image : images) {
            if ((image.number + ".jpg").equals(fileName)) {
                return image;
            }
        }
        return null;
    }

    private static JSONObject refuse(String error) {
        try {
            return new JSONObject().put("state", 0).put("error", String.valueOf(error));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
