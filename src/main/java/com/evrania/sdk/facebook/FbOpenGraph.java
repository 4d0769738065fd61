/*
 * Posts an Open Graph action to Facebook for a hosting FbUtilActivity, reading the action's
 * description from a Bundle in that activity's start intent. Control runs from doOpenGraph to a
 * login for publish_actions when the current token lacks it. It then goes to
 * buildOpenGraphContent, which makes either an action pointing at an existing object id or a new
 * object (fetching an image on a worker thread when one is given), and ends in
 * shareOpenGraphContent. Each end state reports through the static
 * FbUtilActivity.mOpenGraphResultcallback when it is set, then finishes the owner activity.
 */
package com.evrania.sdk.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class FbOpenGraph {
    /**
     * Read from the intent at construction. It is null when the extra is missing or there is no
     * owner, and doOpenGraph reports that as error -20.
     */
    private Bundle mStartBundle;
    private FbUtilActivity mOwnerActivity;

    /**
     * Handles the result of the publish-permission login. Only a granted publish_actions goes on
     * to build content. A declined permission counts as a cancel, not an error, and a login
     * failure is reported with code -22.
     */
    private FacebookCallback<LoginResult> mLogInCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            FbLogger.e("FacebookCallback<LoginResult> onSuccess() called, next step is to validate the token");

            boolean hasPublishPermission = result.getAccessToken().getPermissions().contains("publish_actions");
            if (hasPublishPermission) {
                FbLogger.e("logIn with the permission of the publish_actions");
                buildOpenGraphContent();
            } else {
                FbLogger
                        .e("logIn without the permission of the publish_actions, OpenGraph is considered to as a canceled operation");

                if (FbUtilActivity.mOpenGraphResultcallback != null) {
                    FbUtilActivity.mOpenGraphResultcallback.onCancel();
                }
                mOwnerActivity.finish();
            }
        }

        @Override
        public void onCancel() {
            FbLogger.e("FacebookCallback<LoginResult> onCancel() called, OpenGraph is considered to as a canceled operation");

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onCancel();
            }
            mOwnerActivity.finish();
        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();

            // Falls back to an empty string, so FbError never gets a null message.
            String errorStr = "";
            if (error != null) {
                errorStr = error.getLocalizedMessage();
            }
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = "";
            }
            FbLogger.e("FacebookCallback<LoginResult> onError() called,error=" + errorStr);

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-22, errorStr));
            }
            mOwnerActivity.finish();
        }
    };

    /**
     * Handles the result of ShareApi.share. Success passes on the post id, or a placeholder when
     * none is returned, and a failure is reported with code -21.
     */
    private FacebookCallback<Sharer.Result> mOpenGraphCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            String postId = "UNKOWNID";
            if (result != null && !TextUtils.isEmpty(result.getPostId())) {
                postId = result.getPostId();
            }
            FbLogger.e("FacebookCallback<Sharer.Result> onSuccess() called,postID = " + postId);

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onSuccess(new FbOpenGraphResult(postId));
            }
            mOwnerActivity.finish();
        }

        @Override
        public void onCancel() {
            FbLogger.e("FacebookCallback<Sharer.Result> onCancel() called");

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onCancel();
            }
            mOwnerActivity.finish();
        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();

            String errorStr = "";
            if (error != null) {
                errorStr = error.getLocalizedMessage();
            }
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = "";
            }
            FbLogger.e("FacebookCallback<Sharer.Result> onError() called,error=" + errorStr);

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-21, errorStr));
            }
            mOwnerActivity.finish();
        }
    };

    /**
     * The owner provides both the option bundle, read here, and the callback manager used later
     * for login.
     */
    public FbOpenGraph(FbUtilActivity ownerActvity) {
        this.mOwnerActivity = ownerActvity;

        if (this.mOwnerActivity != null) {
            Intent intent = this.mOwnerActivity.getIntent();
            mStartBundle = intent.getBundleExtra(FbUtilActivity.FB_OP_DATA);
        }
    }

    /**
     * Checks only the cached current token. A missing token counts as lacking the permission,
     * which sends doOpenGraph into a login.
     */
    private boolean isLogInWithPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null) {
            return accessToken.getPermissions().contains("publish_actions");
        } else
            return false;
    }

    /**
     * The callback is registered on the owner's callback manager before login starts, so the login
     * result that comes back through that activity reaches mLogInCallback.
     */
    private void logInWithPublishPermission() {
        LoginManager.getInstance().registerCallback(mOwnerActivity.getFbCallbackManager(), mLogInCallback);
        LoginManager.getInstance().logInWithPublishPermissions(mOwnerActivity, Arrays.asList("publish_actions"));
    }

    /**
     * Entry point. With no bundle it fails at once; otherwise it skips login when the token
     * already holds publish_actions.
     */
    public void doOpenGraph() {
        if (mStartBundle == null) {
            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-20,
                        "no OpenGraph content"));
            }
            mOwnerActivity.finish();
        } else {
            if (!isLogInWithPublishPermission()) {
                logInWithPublishPermission();
            } else {
                buildOpenGraphContent();
            }
        }
    }

    private void buildOpenGraphContent() {
        FbLogger.e("building OpenGraph content with the current access token");

        // Both branches build the action type as namespace:actionType; for example, namespace
        // mygame and action defeat give mygame:defeat. Both also key the object under objectType,
        // which later becomes the preview property name, so the two must match.
        boolean bWithObjectId = mStartBundle.getBoolean(FbUtilActivity.OPEN_GRAPH_WITH_OBJECT_ID);
        String namespace = mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_NAMESPACE);
        String actionType = mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_ACTION_TYPE);
        String objectType = mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_OBJECT_TYPE);

        if (bWithObjectId) {
            // Concrete object action, like Read "Life of Pi"
            String objectId = mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_OBJECT_ID);

            // The action points to an existing object by id, so no object is built and no image is
            // fetched.
            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder().setActionType(namespace + ":" + actionType)
                    .putString("fb:explicitly_shared", "true").putString(objectType, objectId).build();

            shareOpenGraphContent(objectType, action);
        } else {
            // Class object action, like Read "Book"
            String objectTitle = mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_TITLE);
            String imageUrl = mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_IMAGE);

            // With no image URL, the object is built and shared right away on the calling thread.
            if (TextUtils.isEmpty(imageUrl)) {
                ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                        .putString("og:type", namespace + ":" + objectType).putString("og:title", objectTitle).build();

                ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                        .setActionType(namespace + ":" + actionType).putString("fb:explicitly_shared", "true")
                        .putObject(objectType, object).build();

                shareOpenGraphContent(objectType, action);
            } else {
                // The image is downloaded on a new thread because Android rejects network access
                // on the main thread. As a result, the share call and finish that follow also run
                // on this worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        InputStream is = null;
                        try {
                            URL myFileUrl = new URL(imageUrl);
                            conn = (HttpURLConnection) myFileUrl.openConnection();
                            // Connecting and reading each time out after 5000 ms, so a slow image
                            // host ends the flow with error -24 instead of hanging.
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.connect();
                            is = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(is);

                            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                            ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                                    .putString("og:type", namespace + ":" + objectType).putString("og:title", objectTitle)
                                    .putPhoto("og:image", photo).build();

                            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                                    .setActionType(namespace + ":" + actionType).putString("fb:explicitly_shared",
                                            "true").putObject(objectType, object).build();

                            shareOpenGraphContent(objectType, action);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FbLogger
                                    .e("The content cannot be shared by OpenGraph, it is considered as a error operation");

                            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                                FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(
                                        -24, "fail to attach the image"));
                            }
                            mOwnerActivity.finish();
                        } finally {
                            // The connection is released on every outcome.
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * setPreviewPropertyName must name the action property that holds the object, which is why
     * objectType is used both here and as the object's key in the action.
     */
    private void shareOpenGraphContent(String objectType, ShareOpenGraphAction action) {
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder().setPreviewPropertyName(objectType)
                .setAction(action).build();

        ShareApi shareApi = new ShareApi(content);
        // Content the current token cannot share is reported as a cancel, not an error.
        if (shareApi.canShare()) {
            FbLogger.e("The content can be shared by OpenGraph");
            shareApi.share(mOpenGraphCallback);
        } else {
            FbLogger.e("The content cannot be shared by OpenGraph, it is considered as a canceled operation");

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onCancel();
            }
            mOwnerActivity.finish();
        }
    }
}
