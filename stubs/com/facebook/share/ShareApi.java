package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareOpenGraphContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's share API (no UI): it posts an Open Graph action as the current
 * token's user, which needs the publish_actions permission, and calls back with the post id on the
 * main thread. The post is printed and kept in place of going to Facebook.
 */
public class ShareApi {

    /** The content of every post made so far. */
    public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    private final ShareOpenGraphContent content;

    public ShareApi(ShareOpenGraphContent content) {
        this.content = content;
    }

    public boolean canShare() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired() && token.getPermissions().contains("publish_actions");
    }

    public void share(final FacebookCallback<Sharer.Result> callback) {
        final boolean allowed = canShare();
        final String postId = allowed ? AccessToken.getCurrentAccessToken().getUserId() + "_" + FacebookActivity.newId() : null;
        if (allowed) {
            posts.add(String.valueOf(content));
            System.out.println("Facebook post " + postId + " " + content);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (allowed) {
                    callback.onSuccess(new Sharer.Result(postId));
                } else {
                    callback.onError(new FacebookException("Insufficient permissions for sharing content via Api."));
                }
            }
        });
    }
}
