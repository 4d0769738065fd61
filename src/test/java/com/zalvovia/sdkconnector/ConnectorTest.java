/*
 * Drives each Connector call under Robolectric and checks what reaches Unity, the device accounts
 * and the Facebook screens. setUp starts the ticket and account servers, resets Device and the
 * recorded messages, clears GameSDK's singleton and launches the Unity activity through
 * AndroidPart. Each test makes a Connector call and then runs AndroidPart.settle(), so looper
 * work, activity starts and background requests have finished before anything is asserted. Unity
 * messages are read back with last(), which parses the lines in UnityPlayer.messages. SDK log
 * lines are checked with logged().
 */
package com.zalvovia.sdkconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branefen.unity3d.GameSDK;
import com.evrania.gm.Demo;
import com.evrania.gm.R2GM;
import com.evrania.stubs.Device;
import com.evrania.stubs.GmTicketServer;
import com.evrania.stubs.R2AccountServer;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.share.ShareApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fl.mhsy.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

/** Each Connector call as Unity makes it, through GameSDK and the modules, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

    /**
     * Static, so it keeps counting over the tests of one run. Each setUp takes the next number,
     * which gives fresh Google and Facebook ids.
     */
    private static int accounts = 0;
    /**
     * Facebook uid for this test, "fb-" plus the same number that the Google id carries.
     */
    private String fbUid;

    @Before
    public void setUp() throws Exception {
        GmTicketServer.start();
        R2AccountServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE);
        Device.reset();
        UnityPlayer.messages.clear();
        FacebookActivity.likes.clear();
        // Clears GameSDK's private static _instance by reflection, so an instance built in an
        // earlier test is not reused by this one.
        Field instance = GameSDK.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the server keeps its accounts for the whole run: new device accounts for each test
        accounts++;
        Device.googleId = "g-" + accounts;
        Device.googleName = "Google User";
        fbUid = "fb-" + accounts;
        // Launched last, once Device, the messages and the likes are reset for this test.
        AndroidPart.launch(UnityPlayerNativeActivity.class);
    }

    /**
     * SdkInit only starts the work; settle waits until its background requests have come back to
     * the main looper.
     */
    private static void init() {
        Connector.SdkInit();
        AndroidPart.settle();
    }

    private static void signInFacebook(String uid) {
        // Only sets who is signed in on the device; a login still needs OpenLogin(0).
        Device.facebookId = uid;
        Device.facebookName = "Facebook User";
    }

    /** The parameters of the latest message of that method, or null. */
    private static Map<String, String> last(String method) {
        // Stays null when no message names the method; a later match replaces the earlier map, so
        // the latest message wins.
        Map<String, String> params = null;
        for (String message : UnityPlayer.messages) {
            // The limit of 3 keeps any spaces inside the parameter part. A message with no
            // parameter part gives an empty map, not null.
            String[] parts = message.split(" ", 3);
            if (parts[1].equals(method)) {
                params = new HashMap<String, String>();
                // For example, "Launcher CBUserLoginSuccess
                // uid#=#equal#=#42#&#and#&#token#=#equal#=#t" gives {uid=42, token=t}.
                for (String pair : parts.length > 2 ? parts[2].split("#&#and#&#") : new String[0]) {
                    if (!pair.isEmpty()) {
                        // The limit of 2 splits each pair only at its first key separator.
                        String[] kv = pair.split("#=#equal#=#", 2);
                        params.put(kv[0], kv[1]);
                    }
                }
            }
        }
        return params;
    }

    private static boolean logged(String text) {
        // Matches a substring of any message logged under the tag "SDK".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sdkInfoAndInit() {
        assertEquals("SdkName#=#equal#=#R2", Connector.GetSdkInfo());
        Connector.SdkInit();
        // Init finishes asynchronously, so the flag is still false until settle has run.
        assertFalse(Connector.IsInitFinished());
        AndroidPart.settle();
        assertTrue(Connector.IsInitFinished());
        // The update check is the first message Unity receives after init.
        assertTrue(UnityPlayer.messages.get(0).startsWith("Launcher CBCheckUpdateFinish "));
        Map<String, String> update = last("CBCheckUpdateFinish");
        assertEquals("1", update.get("isSuccess"));
        assertEquals("0", update.get("needUpdate"));
        assertEquals("0", update.get("isForce"));
    }

    @Test
    public void loginBeforeInitIsDropped() {
        // No SdkInit was made here, so the login request must produce no login success.
        Connector.OpenLogin(1);
        AndroidPart.settle();
        assertNull(last("CBUserLoginSuccess"));
    }

    @Test
    public void googleLoginWithoutFacebookAsksToBind() {
        init();
        Connector.OpenLogin(1);
        AndroidPart.settle();
        Map<String, String> login = last("CBUserLoginSuccess");
        assertNotNull(login);
        assertFalse(login.get("uid").isEmpty());
        assertFalse(login.get("pwd").isEmpty());
        assertFalse(login.get("token").isEmpty());
        // With no Facebook account on the device, the flag is present and exParam is absent.
        assertTrue(login.containsKey("isNeedBindFacebook"));
        assertNull(login.get("exParam"));
        GoogleApiClient client = ((HostApplication) RuntimeEnvironment.getApplication()).googleApiClient;
        assertTrue(client.isConnected());

        // the game reconnects the client it was handed: the finished login screen hears nothing of it
        UnityPlayer.messages.clear();
        client.disconnect();
        client.connect();
        AndroidPart.settle();
        assertTrue(client.isConnected());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void facebookLoginNamesTheSenderOfTheEarliestRequest() {
        signInFacebook(fbUid);
        init();
        Connector.OpenLogin(0);
        AndroidPart.settle();
        assertEquals(fbUid, last("CBUserLoginSuccess").get("exParam"));
        String uid = last("CBUserLoginSuccess").get("uid");

        // created_time and sender, in the order the Graph gives them: never sorted
        String[][] requests = { { "3", "sender-b" }, { "2", "sender-a" }, { "1", "sender-c" } };
        // Requests are added one per round with created times 3, 2, 1. After round one only
        // sender-b exists; round two adds time 2, so sender-a is now earliest; round three adds
        // time 1, giving sender-c.
        String[] earliest = { "sender-b", "sender-a", "sender-c" };
        for (int i = 0; i < requests.length; i++) {
            Device.appRequests.add(new Device.AppRequest("70" + i, requests[i][1], "Sender", requests[i][0], "join"));
            Connector.OpenLogin(0);
            AndroidPart.settle();
            Map<String, String> login = last("CBUserLoginSuccess");
            // Repeated Facebook logins keep the same account uid.
            assertEquals(uid, login.get("uid"));
            assertEquals((i + 1) + " requests", fbUid + "|" + earliest[i], login.get("exParam"));
        }
    }

    @Test
    public void bindFacebookThenGoogleLoginCarriesIt() {
        signInFacebook(fbUid);
        // Created times 2, 3, 1: the earliest request, from sender-a, is added last, so insertion
        // order alone would pick the wrong sender.
        Device.appRequests.add(new Device.AppRequest("801", "sender-b", "B", "2", "m"));
        Device.appRequests.add(new Device.AppRequest("802", "sender-c", "C", "3", "m"));
        Device.appRequests.add(new Device.AppRequest("803", "sender-a", "A", "1", "m"));
        init();
        Connector.OpenLogin(1);
        AndroidPart.settle();
        Connector.BindFacebookAccount();
        AndroidPart.settle();
        assertNotNull(last("CBBindFacebookSuccess"));

        Connector.OpenLogin(1);
        AndroidPart.settle();
        // After binding, a Google login reports the bound Facebook uid and the earliest sender.
        assertEquals(fbUid + "|sender-a", last("CBUserLoginSuccess").get("exParam"));
    }

    @Test
    public void bindRefusalShowsItsStringTableEntry() {
        signInFacebook(fbUid);
        init();
        // no login yet: the server knows no account with an empty uid (1010)
        Connector.BindFacebookAccount();
        AndroidPart.settle();
        assertNull(last("CBBindFacebookSuccess"));
        // The refusal reaches Unity as a message box naming string-table entry 5200022, with no
        // bind success.
        assertEquals("5200022", last("CBShowMessageBox").get("StrTable"));

        // the Facebook uid already has its own account (1008)
        Connector.OpenLogin(0);
        AndroidPart.settle();
        // OpenLogin(0) has just given the Facebook uid an account. A new Google id makes
        // OpenLogin(1) log into a different account, and binding that uid to it is refused.
        Device.googleId = "g-other-" + accounts;
        Connector.OpenLogin(1);
        AndroidPart.settle();
        Connector.BindFacebookAccount();
        AndroidPart.settle();
        assertEquals("5200020", last("CBShowMessageBox").get("StrTable"));
    }

    @Test
    public void gameLoginIsKeptForUserCenterAndPayment() {
        init();
        Connector.OpenLogin(1);
        AndroidPart.settle();
        String uid = last("CBUserLoginSuccess").get("uid");
        // The server id and login recorded here are what the user center screen reads below.
        Connector.GameLoginSuccess("account-1", "s-9", "Server 9", "", "");
        Connector.GameRoleInfo("p-1", "Hero", "10", "");

        Connector.ShowUserCenter();
        AndroidPart.settle();
        // ShowUserCenter opens R2GM as an activity, so the top of AndroidPart's stack is that
        // screen.
        R2GM gm = (R2GM) AndroidPart.top();
        assertEquals("s-9", gm.serverId);
        assertEquals(uid, gm.userId);
        assertEquals("318", gm.gameId);
        assertEquals(uid, gm.userAccount);
        // Finishing and settling lets AndroidPart destroy the screen and resume the Unity activity
        // before payment.
        gm.finish();
        AndroidPart.settle();

        Connector.PayStartOrder("o-1", "Gems", 499, "pack|gem_100", "1", "adj");
        AndroidPart.settle();
        Map<String, String> pay = last("CBPayOrderResult");
        assertEquals("o-1", pay.get("orderId"));
        // Only the echoed order id and the NO flag are checked for this payment.
        assertEquals("NO", pay.get("isSuccess"));
    }

    @Test
    public void facebookShareAsksForPublishPermissionThenShares() {
        signInFacebook(fbUid);
        init();
        Connector.FacebookShare("Title", "Description", "http://game.example/", "http://game.example/icon.png");
        AndroidPart.settle();
        assertNotNull(last("CBFacebookShareSuccess"));
        // The share requests publish_actions first; the current token carries it once sharing
        // succeeds.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        // FacebookActivity.shown keeps the Bundle of each dialog kind it displayed.
        Bundle share = FacebookActivity.shown.get(FacebookActivity.SHARE);
        assertEquals("Title", share.getString("title"));
        assertEquals("Description", share.getString("description"));
        assertEquals("http://game.example/", share.getString("link"));
        assertEquals("http://game.example/icon.png", share.getString("picture"));
    }

    @Test
    public void likeRequestDeleteAndOpenGraph() {
        signInFacebook(fbUid);
        Device.facebookFriends.add(new String[] { "friend-1", "Friend" });
        Device.appRequests.add(new Device.AppRequest("901", "friend-1", "Friend", "1", "m"));
        Device.appRequests.add(new Device.AppRequest("902", "friend-2", "Friend 2", "2", "m"));
        init();

        Connector.FBLike();
        AndroidPart.settle();
        assertTrue(FacebookActivity.likes.contains("https://www.facebook.com/sample-game-page/"));

        Connector.SendFacebookGameRequest("Come and play", "extra", "object-1", "Invite");
        AndroidPart.settle();
        // This log line is written when the invite succeeds.
        assertTrue(logged("FB邀请成功"));
        Bundle request = FacebookActivity.shown.get(FacebookActivity.GAME_REQUEST);
        assertEquals("Come and play", request.getString("message"));
        assertEquals("Invite", request.getString("title"));
        assertEquals("object-1", request.getString("object_id"));

        // deleting needs the Facebook uid that a login in this process gives
        Connector.DeleteFacebookGameRequest();
        AndroidPart.settle();
        // Without a login in this process, deleting left both requests in place.
        assertEquals(2, Device.appRequests.size());
        Connector.OpenLogin(0);
        AndroidPart.settle();
        Connector.DeleteFacebookGameRequest();
        AndroidPart.settle();
        assertTrue(Device.appRequests.isEmpty());

        Connector.FacebookOpenGraphStories("game", "object-7", "defeat", "boss");
        // Waits for the log line itself, up to ten seconds, and only then checks that it names
        // fbUid.
        AndroidPart.runUntil(() -> logged("og postId"), 10000);
        assertTrue(logged("og postId : " + fbUid));
        assertTrue(ShareApi.posts.contains(
                "game:defeat {fb:explicitly_shared=true, boss=object-7} preview boss"));
    }

    @Test
    public void exitDialogLogsOutOnlyOnExit() {
        signInFacebook(fbUid);
        init();
        Connector.OpenLogin(0);
        AndroidPart.settle();
        Connector.OnExit();
        AndroidPart.settle();
        // Negative button: no CBExit, and the Facebook token stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AndroidPart.settle();
        assertNull(last("CBExit"));
        assertNotNull(AccessToken.getCurrentAccessToken());

        Connector.OnExit();
        AndroidPart.settle();
        // Positive button: CBExit reaches Unity and the Facebook token is cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidPart.settle();
        assertNotNull(last("CBExit"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void restartSetsTheRelaunchAlarmThenExitsWithTwo() {
        // A one-element array, so the anonymous SecurityManager can write the exit code.
        final int[] status = { -1 };
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // Records the code and throws, so System.exit does not end the test JVM.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            Connector.RestartGame();
            AndroidPart.settle();
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            // Restored in finally, so later tests run with the earlier manager even when the exit
            // throws.
            System.setSecurityManager(before);
        }
        // RestartGame ends the process with status 2.
        assertEquals(2, status[0]);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The relaunch alarm must use wall-clock time (RTC), and its PendingIntent must start the
        // Demo activity.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Demo.class.getName(), relaunch.getComponent().getClassName());
    }
}
