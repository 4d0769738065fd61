/*
 * Robolectric tests that drive the SDK's login and activation entry points against the stubbed
 * device and account server. Before each test, setUp resets the device stub, starts the server
 * stub and launches the game activity. The tests cover three things: the activation flag being
 * sent only once, a third-party login caching its account and token without writing the token to
 * shared storage, and Google sign-in failing when its dialog is dismissed or when there is no
 * network. Results arrive asynchronously, so each check polls with AndroidPart.runUntil or drains
 * pending work with AndroidPart.settle before asserting.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.storage.StoragePaths;
import com.evrania.sdk.support.ActivationFlag;
import com.evrania.sdk.support.AppFileStore;
import com.evrania.sdk.support.LoginAccountCache;
import com.evrania.sdk.support.LoginTokenCache;
import com.evrania.stubs.Device;
import com.evrania.stubs.R2AccountServer;
import com.fl.mhsy.UnityPlayerNativeActivity;
import com.zalvovia.sdkconnector.AndroidPart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class R2SDKTest {

    /** Records each result as "success", "error CODE" or "cancel", and the last success. */
    static class Recorder<T> implements R2Callback<T> {
        /**
         * Keeps every callback in arrival order, so comparing its toString to an exact list such
         * as "[error 4]" also fails when an extra callback fires.
         */
        final List<String> results = new ArrayList<String>();
        /**
         * Only the latest success is kept, and it stays null until onSuccess runs, which the login
         * test polls on.
         */
        T success = null;

        public void onSuccess(T result) {
            success = result;
            results.add("success");
        }

        public void onError(R2Error error) {
            results.add("error " + error.getCode());
        }

        public void onCancel() {
            results.add("cancel");
        }
    }

    private Activity game;

    @Before
    public void setUp() {
        // The device stub is reset first so values set by an earlier test, such as googleId, don't
        // reach the activity launched below.
        Device.reset();
        R2AccountServer.start();
        game = AndroidPart.launch(UnityPlayerNativeActivity.class);
    }

    @Test
    public void activationFlagIsSentOnceThenRecordedAsSent() {
        final Application app = RuntimeEnvironment.getApplication();
        // Cleared so the count below counts only the sends made by this test.
        R2AccountServer.activations.clear();
        ActivationFlag.sendIfNeeded(app);
        // The saved flag appearing is what marks the first send as done, and the server is
        // expected to have seen exactly one activation by then.
        assertTrue(AndroidPart.runUntil(
                () -> AppFileStore.read(app, StoragePaths.getActivationFlagSaveName()) != null, 10000));
        assertEquals(1, R2AccountServer.activations.size());
        ActivationFlag.sendIfNeeded(app);
        // The second call must not send again; the assertion waits 1500 ms and expects no second
        // activation to arrive in that window.
        assertFalse(AndroidPart.runUntil(() -> R2AccountServer.activations.size() > 1, 1500));
    }

    @Test
    public void loginKeepsAccountAndToken() throws Exception {
        // Storage is mounted so the SDK could write there, which keeps the walk below from passing
        // just because nothing was writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh uid on every run, so the login cannot match an account from an earlier test.
        String owned = "fb-" + System.nanoTime();
        Recorder<ResponseLoginData> owner = new Recorder<ResponseLoginData>();
        R2SDK.getInstance(game).loginWithThirdPartyUid(owned, "2", owner);
        assertTrue(AndroidPart.runUntil(() -> owner.success != null, 10000));
        assertEquals(owned, owner.success.getFBUid());
        // Both caches must hold exactly the uid and sign that the login returned.
        assertEquals(owner.success.getR2Uid(), LoginAccountCache.getLastLoginAccount(game));
        assertEquals(owner.success.getSign(), LoginTokenCache.getLoginToken(game));
        // no copy of the token on the shared storage, which other apps read
        assertFalse(Files.walk(Environment.getExternalStorageDirectory().toPath())
                .anyMatch(p -> p.endsWith(StoragePaths.getTokenSaveName())));
    }

    @Test
    public void googleSignInWithoutAccountEndsWithErrorWhenDialogIsDismissed() {
        Recorder<ResponseLoginData> login = new Recorder<ResponseLoginData>();
        R2SDK.getInstance(game).loginWithGoogle(game, login);
        // Lets posted work run so the sign-in dialog is actually shown before it is inspected.
        AndroidPart.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open the login must not have ended in any way.
        assertTrue(login.results.isEmpty());
        dialog.dismiss();
        AndroidPart.settle();
        // Dismissing the dialog must produce exactly one error with code 4, and no cancel
        // alongside it.
        assertEquals("[error 4]", login.results.toString());
        assertSame(game, AndroidPart.top());

        // no network: no dialog can help, the login ends with the error at once
        Device.googleId = "g-offline";
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Recorder<ResponseLoginData> offline = new Recorder<ResponseLoginData>();
        R2SDK.getInstance(game).loginWithGoogle(game, offline);
        AndroidPart.settle();
        // Without a network the login ends with code 7 after a single settle, and no dialog is
        // involved.
        assertEquals("[error 7]", offline.results.toString());
        assertSame(game, AndroidPart.top());
    }
}
