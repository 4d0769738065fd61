package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook SDK's game request: its fields, as the request dialog's parameters.
 * "to" holds the recipients' uids separated by commas.
 */
public final class GameRequestContent {

    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    private final Bundle parameters;

    private GameRequestContent(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();

        public Builder setMessage(String message) {
            parameters.putString("message", message);
            return this;
        }

        public Builder setTo(String to) {
            parameters.putString("to", to);
            return this;
        }

        public Builder setObjectId(String objectId) {
            parameters.putString("object_id", objectId);
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            // A null type throws NullPointerException here; the SDK's builder just stores it.
            parameters.putString("action_type", actionType.name().toLowerCase());
            return this;
        }

        public Builder setTitle(String title) {
            parameters.putString("title", title);
            return this;
        }

        public Builder setData(String data) {
            parameters.putString("data", data);
            return this;
        }

        public Builder setSuggestions(ArrayList<String> suggestions) {
            parameters.putStringArrayList("suggestions", suggestions);
            return this;
        }

        public Builder setFilters(Filters filters) {
            parameters.putString("filters", filters.name().toLowerCase());
            return this;
        }

        public GameRequestContent build() {
            // The content shares the builder's Bundle, so later setters still change it; the SDK's
            // content keeps its own fields.
            return new GameRequestContent(parameters);
        }
    }
}
