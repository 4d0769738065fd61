package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's answer to a Graph request: the JSON answer or the error.
 */
public final class GraphResponse {

    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public String getRawResponse() {
        return json == null ? null : json.toString();
    }

    public FacebookRequestError getError() {
        return error;
    }
}
