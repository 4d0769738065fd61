package com.facebook.share.internal;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookDialogBase;

/**
 * Stand-in for the Facebook SDK's like dialog: the Facebook screen records the like
 * (FacebookActivity.likes).
 */
public class LikeDialog extends FacebookDialogBase<LikeContent, Bundle> {

    public LikeDialog(Activity activity) {
        super(activity, FacebookActivity.LIKE, 0xface + 3);
    }

    @Override
    protected Bundle toParameters(LikeContent content) {
        return content.getParameters();
    }
}
