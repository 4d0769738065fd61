/*
 * Answers three Graph paths from the device's data while holding the Device lock, and answers any
 * other path or method with an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evrania.stubs.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the Facebook SDK's Graph request. The Graph here is the device's own data
 * (com.evrania.stubs.Device): GET /me/apprequests (the app requests other people sent to the user,
 * each with the id "request id_recipient uid"), DELETE /{request id}_{recipient uid}, and
 * GET /me/friends (the friends who play, given the user_friends permission). executeAsync answers
 * on a background thread and calls back on the main thread.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /** parameters: none of the paths answered here takes any. */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Returns nothing in this stub, unlike the SDK, whose executeAsync returns the task that runs
     * the request.
     */
    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return error(190, "An active access token must be used to query information about the current user.");
        }
        String me = accessToken.getUserId();
        try {
            synchronized (Device.class) {
                if (httpMethod == HttpMethod.GET && "/me/apprequests".equals(graphPath)) {
                    JSONArray data = new JSONArray();
                    for (Device.AppRequest request : Device.appRequests) {
                        data.put(new JSONObject().put("id", request.id + "_" + me)
                                .put("from", new JSONObject().put("id", request.fromId).put("name", request.fromName))
                                .put("to", new JSONObject().put("id", me).put("name", Device.facebookName))
                                .put("message", request.message)
                                .put("created_time", request.createdTime));
                    }
                    return new GraphResponse(new JSONObject().put("data", data), null);
                }
                if (httpMethod == HttpMethod.GET && "/me/friends".equals(graphPath)) {
                    JSONArray data = new JSONArray();
                    if (accessToken.getPermissions().contains("user_friends")) {
                        for (String[] friend : Device.facebookFriends) {
                            data.put(new JSONObject().put("id", friend[0]).put("name", friend[1]));
                        }
                    }
                    return new GraphResponse(new JSONObject().put("data", data), null);
                }
                if (httpMethod == HttpMethod.DELETE) {
                    for (Iterator<Device.AppRequest> it = Device.appRequests.iterator(); it.hasNext();) {
                        if (graphPath.equals("/" + it.next().id + "_" + me)) {
                            it.remove();
                            return new GraphResponse(new JSONObject().put("success", true), null);
                        }
                    }
                    return error(100, "Unsupported delete request.");
                }
            }
        } catch (JSONException e) {
            return error(-1, e.getMessage());
        }
        return error(2500, "Unknown path components: " + graphPath);
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }
}
