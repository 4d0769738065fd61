package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app invite dialog: the Facebook screen completes the invite.
 */
public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
        super(activity, FacebookActivity.APP_INVITE, 0xface + 7);
    }

    @Override
    protected Bundle toParameters(AppInviteContent content) {
        return content.getParameters();
    }

    @Override
    protected Result toResult(Bundle data) {
        // The data is dropped; the SDK's result keeps it for getData().
        return new Result();
    }
}
