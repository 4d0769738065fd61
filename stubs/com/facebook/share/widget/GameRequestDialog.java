package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request dialog: the Facebook screen sends the request and
 * gives its id and recipients.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, FacebookActivity.GAME_REQUEST, 0xface + 4);
    }

    @Override
    protected Bundle toParameters(GameRequestContent content) {
        return content.getParameters();
    }

    @Override
    protected Result toResult(Bundle data) {
        // Without a "to" list the recipients are null here, where the SDK gives an empty list.
        return new Result(data.getString("request"), data.getStringArrayList("to"));
    }
}
