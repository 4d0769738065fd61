package com.evrania.stubs;

import com.evrania.sdk.crypto.CryptoManager;
import com.evrania.sdk.support.DigestUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the R2 account server (the game's sign-in server) at http://api.r2-account.example/sdk/,
 * routed on the local StubServer. Each request body is the SDK's request JSON encrypted with
 * CryptoManager; each answer is {"code":"0","msg":"...","data":{...}}. Accounts live in memory.
 * <ul>
 * <li>login (type, third_uid): the account bound to that third-party uid, created on its first login;
 * data: uid, timestamp, sign (md5 of uid + timestamp + this server's key), fb_uid (the Facebook uid,
 * type "2", bound to the account, or "").</li>
 * <li>bind (uid, type, third_uid): binds the third-party uid to the account, or refuses with
 * 1008 (that third-party uid is bound to another account), 1009 (this account already has another
 * uid of that type) or 1010 (no such account).</li>
 * <li>activate (flag): records the device's activation flag in {@link #activations}.</li>
 * <li>order: records the request JSON in {@link #orders}.</li>
 * </ul>
 * A body that cannot be decrypted or parsed gets 1000; a login without a third-party uid gets 1001.
 */
public final class R2AccountServer implements HttpHandler {

    public static final String HOST = "api.r2-account.example";

    private static final String PATH = "/sdk/";
    private static final String SIGN_KEY = "r2-account-stand-in-key";

    private static R2AccountServer instance = null;

    /** Every activation flag received, in order. */
    public static final List<String> activations = Collections.synchronizedList(new ArrayList<String>());

    /** Every order report received (the decrypted request JSON), in order. */
    public static final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** The third-party uids bound to each account: R2 uid -> (type -> third-party uid). */
    private final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
    /** "type:third-party uid" -> R2 uid. */
    private final Map<String, String> owners = new HashMap<String, String>();
    private int nextUid = 100001;

    public static synchronized R2AccountServer start() {
        if (instance == null) {
            instance = new R2AccountServer();
            StubServer.start().route(HOST, instance);
        }
        return instance;
    }

    private R2AccountServer() {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = (path.startsWith(PATH) ? path.substring(PATH.length()) : "");
        if (!"login".equals(action) && !"bind".equals(action) && !"activate".equals(action)
                && !"order".equals(action)) {
            StubServer.respond(exchange, 404, "no such action: " + path);
            return;
        }
        String answer;
        try {
            String plain = CryptoManager.getInstance().decrypt(new String(StubServer.readBody(exchange), "UTF-8"));
            answer = answer(action, new JSONObject(plain == null ? "" : plain)).toString();
        } catch (JSONException e) {
            answer = "{\"code\":\"1000\",\"msg\":\"the request cannot be decrypted or is not JSON\"}";
        }
        StubServer.respond(exchange, 200, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
    }

    private synchronized JSONObject answer(String action, JSONObject request) throws JSONException {
        if ("login".equals(action)) {
            return login(request.optString("type"), request.optString("third_uid"));
        } else if ("bind".equals(action)) {
            return bind(request.optString("uid"), request.optString("type"), request.optString("third_uid"));
        } else if ("activate".equals(action)) {
            activations.add(request.optString("flag"));
        } else {
            orders.add(request);
        }
        return answer("0", "ok", null);
    }

    private JSONObject login(String type, String thirdUid) throws JSONException {
        if (thirdUid.isEmpty()) {
            return answer("1001", "no third-party uid", null);
        }
        String uid = owners.get(type + ":" + thirdUid);
        if (uid == null) {
            uid = String.valueOf(nextUid++);
            accounts.put(uid, new HashMap<String, String>());
            bindTo(uid, type, thirdUid);
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String fbUid = accounts.get(uid).get("2");
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("timestamp", timestamp);
        data.put("sign", DigestUtil.md5Hex(uid + timestamp + SIGN_KEY));
        data.put("fb_uid", fbUid == null ? "" : fbUid);
        return answer("0", "ok", data);
    }

    private JSONObject bind(String uid, String type, String thirdUid) throws JSONException {
        Map<String, String> bound = accounts.get(uid);
        String owner = owners.get(type + ":" + thirdUid);
        if (bound == null) {
            return answer("1010", "no such account", null);
        } else if (owner != null && !owner.equals(uid)) {
            return answer("1008", "the third-party uid is bound to another account", null);
        } else if (bound.get(type) != null && !bound.get(type).equals(thirdUid)) {
            return answer("1009", "the account is already bound to another uid of this type", null);
        }
        bindTo(uid, type, thirdUid);
        return answer("0", "ok", null);
    }

    private void bindTo(String uid, String type, String thirdUid) {
        accounts.get(uid).put(type, thirdUid);
        owners.put(type + ":" + thirdUid, uid);
    }

    private static JSONObject answer(String code, String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }
}
