package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog: the Facebook screen posts the link and gives the
 * post id.
 */
public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity, FacebookActivity.SHARE, 0xface + 1);
    }

    @Override
    protected Bundle toParameters(ShareLinkContent content) {
        return content.getParameters();
    }

    @Override
    protected Sharer.Result toResult(Bundle data) {
        return new Sharer.Result(data.getString("postId"));
    }
}
