package com.zalvovia.sdkconnector;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.evrania.stubs.Device;
import com.evrania.stubs.GmTicketServer;
import com.evrania.stubs.R2AccountServer;
import com.fl.mhsy.UnityPlayerNativeActivity;
import com.zalvovia.Notifications.Unity3dNotificationManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does Unity's part and no more. It starts the game's (stand-in) Unity activity, reads
 * lines from standard input, each a Connector call with its arguments (or a Unity3dNotificationManager
 * static call), calls it, lets Android's part run (AndroidPart) and prints each return value, each
 * toast and each notification posted; the Unity stand-in prints each UnitySendMessage. Other lines speak for
 * the stand-in device and its user:
 * <pre>
 * launch CLASS                     the user starts that declared activity from the launcher
 * device google ID NAME            the Google account signed in on the device
 * device facebook ID NAME          the Facebook account signed in on the device
 * device friend ID NAME            a Facebook friend who plays the game
 * device request FROM_ID FROM_NAME CREATED_TIME [MESSAGE]   an app request someone sent to the user
 * tap BUTTON                       the user taps that button of the dialog on screen, or else the view
 *                                  on screen with that id name or text
 * type FIELD TEXT                  the user types TEXT into the field with that id name or text
 * pick FILE                        the user picks that image file in the gallery the screen asked for
 * screen                           prints the texts (and images) shown on the top activity, one a line
 * wait SECONDS                     the user waits (Android's part goes on)
 * agent reply TICKET_ID TEXT       a support agent answers a ticket at the GM ticket server
 * </pre>
 * Arguments with spaces go in double quotes. Run: {@code printf 'GetSdkInfo\nSdkInit\nIsInitFinished\n' | mvn -q
 * test-compile exec:exec}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UnityHostExample {

    /**
     * A double-quoted run gives its text without the quotes, and any other non-space run gives
     * itself: tap "Send it" gives [tap, Send it].
     */
    private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    public static void main(String[] args) {
        // Runs the one test through JUnit so that the input loop gets Robolectric's environment;
        // the exit code is 0 only if it passed.
        Result result = JUnitCore.runClasses(UnityHostExample.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the outside servers, on this machine
        GmTicketServer.start();
        R2AccountServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so its permission checks at start pass.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's sd card, where the ticket screen keeps the images to upload
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what the game's Application and activity do at start
        Adjust.onCreate(new AdjustConfig(app, "r2host000001", AdjustConfig.ENVIRONMENT_SANDBOX));
        AndroidPart.launch(UnityPlayerNativeActivity.class);
        new Unity3dNotificationManager().ReBuildNotification();
        // Runs the work posted by the launch and the rebuild before the first input line is read.
        AndroidPart.settle();

        // The toast count already reported; only the latest toast is printed, so two toasts from
        // one line show just the second.
        int toasts = 0;
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Compared by identity: a notification stays printed once while it stays active, and a new
        // Notification object posted under the same id prints again.
        Set<Notification> posted = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            List<String> words = split(line);
            // Blank lines and lines starting with # are skipped.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            try {
                perform(words);
            } catch (Exception e) {
                // Reflected calls wrap the thrown exception, so the cause is printed; the loop
                // goes on with the next line.
                Throwable cause = (e.getCause() != null ? e.getCause() : e);
                System.out.println("error: " + cause);
            }
            // Lets the line's posted work run before its toasts and notifications are read.
            AndroidPart.settle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast " + ShadowToast.getTextOfLatestToast());
            }
            for (StatusBarNotification shown : shadowOf(notifications).getActiveNotifications()) {
                Notification notification = shown.getNotification();
                if (posted.add(notification)) {
                    System.out.println("Notification " + shown.getId() + " "
                            + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                            + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        }
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        Matcher m = ARG.matcher(line.trim());
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    private static void perform(List<String> words) throws Exception {
        String first = words.get(0);
        if ("device".equals(first)) {
            device(words);
        } else if ("launch".equals(first) && words.size() == 2) {
            AndroidPart.launch(Class.forName(words.get(1)).asSubclass(Activity.class));
        } else if ("pick".equals(first) && words.size() == 2) {
            if (!AndroidPart.answer(Activity.RESULT_OK,
                    new Intent().setData(Gallery.uri(new File(words.get(1)).getAbsolutePath())))) {
                System.out.println("error: nothing asks for a pick");
            }
        } else if ("tap".equals(first)) {
            // The rest is joined with single spaces, so an unquoted multi-word name works, but
            // runs of spaces collapse.
            tap(String.join(" ", words.subList(1, words.size())));
        } else if ("wait".equals(first) && words.size() == 2) {
            // 1.5 seconds gives 1500 ms; the limit passed is the time left plus 1000 ms.
            long end = System.currentTimeMillis() + (long) (Double.parseDouble(words.get(1)) * 1000);
            AndroidPart.runUntil(() -> System.currentTimeMillis() >= end, end - System.currentTimeMillis() + 1000);
        } else if ("screen".equals(first) && AndroidPart.top() != null) {
            screen(AndroidPart.top().getWindow().getDecorView());
        } else if ("type".equals(first) && words.size() == 3 && find(words.get(1)) instanceof TextView) {
            ((TextView) find(words.get(1))).setText(words.get(2));
        } else if ("agent".equals(first) && words.size() >= 4 && "reply".equals(words.get(1))) {
            GmTicketServer.start().reply(words.get(2), String.join(" ", words.subList(3, words.size())));
        } else {
            call(first, words.subList(1, words.size()));
        }
    }

    private static void device(List<String> w) {
        // A missing word throws IndexOutOfBoundsException, which run prints as an error; a missing
        // name takes the id.
        String what = w.get(1);
        if ("google".equals(what)) {
            Device.googleId = w.get(2);
            Device.googleName = w.size() > 3 ? w.get(3) : w.get(2);
        } else if ("facebook".equals(what)) {
            Device.facebookId = w.get(2);
            Device.facebookName = w.size() > 3 ? w.get(3) : w.get(2);
        } else if ("friend".equals(what)) {
            Device.facebookFriends.add(new String[] { w.get(2), w.get(3) });
        } else if ("request".equals(what)) {
            // Request ids count up from 900000001 in the order given.
            String id = String.valueOf(900000000L + Device.appRequests.size() + 1);
            Device.appRequests.add(new Device.AppRequest(id, w.get(2), w.get(3), w.get(4), w.size() > 5 ? w.get(5) : ""));
        } else {
            System.out.println("error: unknown device line");
        }
    }

    private static void tap(String text) {
        // Dialog buttons come first, so a button wins over a view with the same text; the text
        // must match exactly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
                Button button = dialog.getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        View view = find(text);
        if (view != null) {
            // a tap in a list's row is a tap on the row
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            view.performClick();
        } else {
            System.out.println("error: no " + text + " on screen");
        }
    }

    /** The view on the top activity with that id name, or else with that text; null for none. */
    private static View find(String name) {
        Activity top = AndroidPart.top();
        if (top == null) {
            return null;
        }
        // 0 when no id has that name; an id that no view on this activity carries also falls back
        // to the text search.
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        View view = (id != 0 ? top.findViewById(id) : null);
        return (view != null ? view : withText(top.getWindow().getDecorView(), name));
    }

    private static void screen(View view) {
        // Views that are not visible are skipped, together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts and images that are not bitmaps print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            System.out.println("  [image " + image.getWidth() + "x" + image.getHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                screen(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View withText(View view, String text) {
        // Exact, case-sensitive match; the first in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls Unity's way: the static method of that name and argument count, arguments as its types. */
    private static void call(String name, List<String> args) throws Exception {
        // Connector is searched first, so a name that both classes have goes to Connector; among
        // overloads with the same count, getMethods order decides.
        for (Class<?> cls : new Class<?>[] { Connector.class, Unity3dNotificationManager.class }) {
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == args.size()) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = convert(types[i], args.get(i));
                    }
                    Object result = method.invoke(null, values);
                    // A null result prints "null"; void methods print nothing.
                    if (method.getReturnType() != void.class) {
                        System.out.println(result);
                    }
                    return;
                }
            }
        }
        System.out.println("error: no call " + name + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            // A word that is not a number throws NumberFormatException, printed as an error.
            return Integer.parseInt(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == boolean.class) {
            // Any word other than "true", in any case, gives false.
            return Boolean.parseBoolean(value);
        }
        return value;
    }
}
