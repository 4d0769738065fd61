/*
 * Robolectric tests for the Facebook wrapper's static calls, run against a stubbed device that
 * provides account "1001" named "Ann". They cover login and logout with read and publish
 * permissions, a missing account cancelling both login and Open Graph posts, Open Graph requesting
 * publish permission before posting, friend lookup requiring a login, the app invite dialog,
 * backing out of that dialog, and query encoding in FbRequestFactory. Every call reports through
 * an Outcome, and await waits for it and then drains pending UI work. Only after that do the tests
 * check that the game activity is back on top.
 */
package com.evrania.sdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.utils.FbRequestFactory;
import com.evrania.stubs.Device;
import com.facebook.FacebookActivity;
import com.facebook.share.ShareApi;
import com.fl.mhsy.UnityPlayerNativeActivity;
import com.zalvovia.sdkconnector.AndroidPart;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class R2FacebookApiTest {

    /** Records how a call ended: "success", "cancel" or "error <FbError>". */
    static class Outcome<T> implements FbICallback<T> {
        /**
         * Stays null until the first callback; later callbacks overwrite it, so only the last
         * ending is kept.
         */
        String how = null;
        T value = null;

        public void onSuccess(T t) {
            how = "success";
            value = t;
        }

        public void onError(FbError error) {
            how = "error " + error;
        }

        public void onCancel() {
            how = "cancel";
        }
    }

    private Activity game;

    @Before
    public void setUp() {
        Device.reset();
        Device.facebookId = "1001";
        Device.facebookName = "Ann";
        game = AndroidPart.launch(UnityPlayerNativeActivity.class);
    }

    /**
     * Waits up to 10000 ms for any ending, then settles so activities started by the flow have
     * finished. It does not fail on a timeout itself; a call that never ends leaves how null, and
     * the caller's assertion fails instead.
     */
    private <T> Outcome<T> await(Outcome<T> outcome) {
        AndroidPart.runUntil(() -> outcome.how != null, 10000);
        AndroidPart.settle();
        return outcome;
    }

    /**
     * Read-only login used as a precondition; the test stops here if it does not succeed.
     */
    private void login() {
        assertEquals("success", await(login(false)).how);
    }

    /**
     * Starts the login without waiting; publish selects the entry point that asks for publish
     * permission.
     */
    private Outcome<FbLoginResult> login(boolean publish) {
        Outcome<FbLoginResult> outcome = new Outcome<FbLoginResult>();
        if (publish) {
            R2FacebookApi.doFbLoginWithPublishPermisson(game, outcome);
        } else {
            R2FacebookApi.doFbLogin(game, outcome);
        }
        return outcome;
    }

    @Test
    public void loginStateAndPermissionsFollowLoginsAndLogout() {
        assertFalse(R2FacebookApi.isFbLoggedIn(game));
        Outcome<FbLoginResult> read = await(login(false));
        assertEquals("1001", read.value.getFB_UID());
        assertSame(game, AndroidPart.top());
        assertTrue(R2FacebookApi.isFbLoggedIn(game));
        // A read login grants user_friends but not publish permission.
        assertTrue(R2FacebookApi.hasSpecifiedPermission(game, "user_friends"));
        assertFalse(R2FacebookApi.hasPublishPermission(game));

        assertEquals("success", await(login(true)).how);
        assertTrue(R2FacebookApi.hasPublishPermission(game));
        // The publish login keeps the permission granted by the earlier read login.
        assertTrue(R2FacebookApi.hasSpecifiedPermission(game, "user_friends"));

        // Logout must clear both the login state and the publish permission.
        R2FacebookApi.doFacebookLogout(game);
        assertFalse(R2FacebookApi.isFbLoggedIn(game));
        assertFalse(R2FacebookApi.hasPublishPermission(game));
    }

    @Test
    public void noFacebookAccountCancelsLoginAndOpenGraph() {
        // With no account on the device the login ends in cancel, not in an error.
        Device.facebookId = null;
        assertEquals("cancel", await(login(false)).how);
        assertFalse(R2FacebookApi.isFbLoggedIn(game));

        Outcome<FbOpenGraphResult> og = new Outcome<FbOpenGraphResult>();
        // Without a prior login the Open Graph call is cancelled as well, and nothing is left on
        // top of the game.
        R2FacebookApi.doFbOpenGraph(game, true, "obj-1", "game", "read", "book", null, null, og);
        assertEquals("cancel", await(og).how);
        assertSame(game, AndroidPart.top());
    }

    @Test
    public void openGraphAsksForPublishPermissionThenPosts() {
        login();
        Outcome<FbOpenGraphResult> og = new Outcome<FbOpenGraphResult>();
        // Only a read login exists here, so the call must first gain publish permission (checked
        // below) before it posts.
        R2FacebookApi.doFbOpenGraph(game, false, null, "game", "read", "book", "Life", "", og);
        assertEquals("success", await(og).how);
        // Post ids from the stub start with the user id followed by an underscore.
        assertTrue(og.value.getPostId().startsWith("1001_"));
        // The expected post is built from the namespace "game", the action "read", the object type
        // "book" and the title "Life", giving "game:read" and "og:type=game:book".
        assertTrue(ShareApi.posts.contains(
                "game:read {fb:explicitly_shared=true, book={og:type=game:book, og:title=Life}} preview book"));
        assertTrue(R2FacebookApi.hasPublishPermission(game));
        assertSame(game, AndroidPart.top());
    }

    @Test
    public void playFriendsNeedALoginAndListTheFriendsWhoPlay() {
        // The friend is added before either call, so the first call can fail only because no one
        // is logged in.
        Device.facebookFriends.add(new String[] { "2002", "Bob" });
        Outcome<ArrayList<FbFriend>> before = new Outcome<ArrayList<FbFriend>>();
        R2FacebookApi.getMyFbPlayFriends(game, before);
        // The not-logged-in failure is matched on the start of the FbError text with code 190.
        assertTrue(await(before).how.startsWith("error FbError[code=190"));

        login();
        Outcome<ArrayList<FbFriend>> friends = new Outcome<ArrayList<FbFriend>>();
        R2FacebookApi.getMyFbPlayFriends(game, friends);
        assertEquals("success", await(friends).how);
        // Exactly the one friend in the stub list comes back, with its id and name kept apart.
        assertEquals(1, friends.value.size());
        assertEquals("2002", friends.value.get(0).fbId);
        assertEquals("Bob", friends.value.get(0).name);
    }

    @Test
    public void appInviteCompletes() {
        Outcome<FbInviteResult> invite = new Outcome<FbInviteResult>();
        R2FacebookApi.doFbAppInvite(game, "http://img.example/p.png", "http://app.example/link", invite);
        assertEquals("success", await(invite).how);
        // The invite arguments are image first, then link; the shown Bundle must carry each one
        // under its own key.
        Bundle shown = FacebookActivity.shown.get(FacebookActivity.APP_INVITE);
        assertEquals("http://app.example/link", shown.getString("app_link_url"));
        assertEquals("http://img.example/p.png", shown.getString("preview_image_url"));
        assertSame(game, AndroidPart.top());
    }

    @Test
    public void backingOutOfTheInvitePageReportsCancel() {
        Outcome<FbInviteResult> invite = new Outcome<FbInviteResult>();
        R2FacebookApi.doFbAppInvite(game, "http://img.example/p.png", "http://app.example/link", invite);
        // Drives the activity that the invite started through pause and resume with no result,
        // which is what backing out of the page looks like.
        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<FbUtilActivity> util = Robolectric.buildActivity(FbUtilActivity.class, started).setup();
        util.pause().resume();
        // Cancel is reported on resume itself, without any waiting, and the activity finishes.
        assertEquals("cancel", invite.how);
        assertTrue(util.get().isFinishing());
    }

    @Test
    public void getRequestKeepsEachParameterValue() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("message", "join me & win=1"));
        params.add(new BasicNameValuePair("to", "1002"));
        HttpGet get = FbRequestFactory.getHttpGet("http://graph.example/me/apprequests", params);
        // Each value is form-encoded on its own: spaces become +, & becomes %26 and = becomes %3D.
        // This keeps "join me & win=1" from splitting into extra parameters, and the pairs are
        // joined with & in list order.
        assertEquals("message=join+me+%26+win%3D1&to=1002", get.getURI().getRawQuery());
    }
}
