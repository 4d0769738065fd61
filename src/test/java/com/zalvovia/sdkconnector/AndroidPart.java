package com.zalvovia.sdkconnector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.evrania.sdk.common.support.DeviceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Android's part under Robolectric, for the host example and the tests: it runs the main looper,
 * launches every activity the code asked Android to start (pausing the one below), finishes the
 * ones that finish, hands a result back to the activity that started one for a result, and resumes
 * the activity that comes back on top. It sets off each alarm whose time has come, as the device's
 * AlarmManager does, and keeps a request for a result that no activity on the device takes (an image
 * to pick) for the user to answer.
 */
public final class AndroidPart {

    /**
     * One activity on the emulated stack. caller is the entry that was on top at launch, and
     * requestCode is -1 when no result was asked for. resumed keeps pause and resume from being
     * sent twice.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Entry caller;
        /**
         * setup() leaves a new activity resumed.
         */
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /**
     * Static, so this state outlives a test; forgetEarlierTests() drops it when a new test begins.
     */
    private static final List<Entry> stack = new ArrayList<Entry>();
    private static Application application = null;
    private static ShadowActivity.IntentForResult pending = null;
    private static Entry pendingCaller = null;

    private AndroidPart() {
    }

    /**
     * Robolectric gives each test a new Application, so a different one means the stack, the
     * pending request and the stored Application belong to an earlier test. pendingCaller is not
     * cleared here, but answer() ignores it unless it is on the stack.
     */
    private static void forgetEarlierTests() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            stack.clear();
            pending = null;
        }
    }

    /** Starts an activity as the launcher or the system would, and returns it. */
    public static <T extends Activity> T launch(Class<T> cls) {
        forgetEarlierTests();
        // Robolectric's WindowManager has no display on a background thread, where the SDK's first
        // request would read the screen size: read the device info once on the main thread
        DeviceUtils.getInstance(application);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // -1: no result is asked for.
        return cls.cast(launch(intent, -1));
    }

    /** The activity on top, or null. */
    public static Activity top() {
        forgetEarlierTests();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent, int requestCode) {
        // The entry below is recorded as caller even without a request code, but round() hands
        // back a result only when requestCode >= 0.
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (caller != null && caller.resumed) {
            caller.controller.pause();
            caller.resumed = false;
        }
        Class<? extends Activity> cls;
        try {
            // The intent must name its class; round() fills in the class of an implicit intent
            // before calling here.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, intent, requestCode, caller);
        // Starts made during setup() are only recorded, and a later round() launches them.
        stack.add(entry);
        controller.setup();
        return controller.get();
    }

    /**
     * Answers the request for a result that no activity on the device took, as the app the user
     * picked would (a gallery: RESULT_OK with the image's content uri); false when none waits.
     */
    public static boolean answer(int resultCode, Intent data) {
        forgetEarlierTests();
        // When the activity that asked has finished, nothing is delivered and the request stays
        // pending.
        if (pending == null || !stack.contains(pendingCaller)) {
            return false;
        }
        shadowOf(pendingCaller.controller.get()).receiveResult(pending.intent, resultCode, data);
        pending = null;
        return true;
    }

    /**
     * One round of Android's work; returns whether anything happened. An intent that no declared
     * activity resolves (an image picker, a browser) is reported; one that asks for a result waits
     * for answer().
     */
    private static boolean round() {
        boolean busy = false;
        // Queued main-looper work runs first, so the starts and finishes it causes are handled in
        // this same round.
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = true;
        }
        // At most one start per round. Any further start is taken in a later round, because busy
        // keeps run() going.
        ShadowActivity.IntentForResult next = nextStartedActivity();
        if (next != null) {
            busy = true;
            Intent intent = next.intent;
            ResolveInfo info = application.getPackageManager().resolveActivity(intent, 0);
            // An implicit intent that a declared activity resolves gets that class, so launch()
            // can load it.
            if (intent.getComponent() == null && info != null && info.activityInfo != null) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if (intent.getComponent() != null && info != null) {
                launch(intent, next.requestCode);
            } else if (next.requestCode >= 0) {
                System.out.println("(the user is asked to pick: " + intent + ")");
                pending = next;
                pendingCaller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            } else {
                System.out.println("(no activity on this device for " + intent + ")");
            }
        }
        // Walks from the top down, so removing by index never shifts an entry that is still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing()) {
                busy = true;
                stack.remove(i);
                // Pausing only a resumed activity keeps the pause, stop, destroy order without a
                // second pause.
                if (entry.resumed) {
                    entry.controller.pause();
                }
                entry.controller.stop().destroy();
                // The result is handed back with the finished activity's own intent, and only to a
                // caller still on the stack.
                if (entry.requestCode >= 0 && entry.caller != null && stack.contains(entry.caller)) {
                    ShadowActivity shadow = shadowOf(entry.controller.get());
                    shadowOf(entry.caller.controller.get()).receiveResult(entry.intent, shadow.getResultCode(),
                            shadow.getResultIntent());
                }
            }
        }
        if (alarms()) {
            busy = true;
        }
        // The top is resumed last, after the finishes, so an activity uncovered by a finish comes
        // back in the same round. A newly launched top is already resumed by setup().
        if (!stack.isEmpty()) {
            Entry topEntry = stack.get(stack.size() - 1);
            if (!topEntry.resumed) {
                topEntry.controller.resume();
                topEntry.resumed = true;
                busy = true;
            }
        }
        return busy;
    }

    /**
     * Sets off each alarm whose time has come (its PendingIntent is sent); a repeating one comes back
     * at its first time after now. Returns whether any went off.
     */
    private static boolean alarms() {
        AlarmManager manager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // RTC_WAKEUP (0) and RTC (1) count in wall-clock time; the ELAPSED_REALTIME types
            // count from boot.
            long now = (alarm.getType() <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
            if (alarm.getTriggerAtMs() <= now) {
                fired = true;
                alarms.fireAlarm(alarm);
                long interval = alarm.getIntervalMs();
                if (interval > 0) {
                    // Next occurrence strictly after now: with trigger 1000, interval 300 and now
                    // 1650, (650 / 300 + 1) * 300 = 900 gives 1900. When now equals the trigger
                    // the result is trigger + 300.
                    long next = alarm.getTriggerAtMs() + ((now - alarm.getTriggerAtMs()) / interval + 1) * interval;
                    // Set again with the same PendingIntent, so the fired alarm is replaced rather
                    // than duplicated.
                    manager.setRepeating(alarm.getType(), next, interval, alarm.operation);
                }
            }
        }
        return fired;
    }

    /** Takes the next activity start that Robolectric recorded, with its request code (-1 for none). */
    private static ShadowActivity.IntentForResult nextStartedActivity() {
        try {
            ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            // The method is not public, so it is reached by reflection; a Robolectric without it
            // ends in IllegalStateException.
            Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            next.setAccessible(true);
            ShadowActivity.IntentForResult started = (ShadowActivity.IntentForResult) next.invoke(instrumentation);
            if (started != null) {
                // the same start, from Robolectric's other list
                shadowOf(application).getNextStartedActivity();
            }
            return started;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Matched as prefixes of class names; the trailing dot keeps other packages with the same
     * start from matching.
     */
    private static final String[] SDK_PACKAGES = { "com.evrania.", "com.og.", "com.facebook.", "com.android.billingclient." };

    /** Whether the SDK's code (or a stand-in server answering it) runs on a thread other than the main one. */
    private static boolean sdkWorking() {
        // A thread counts as working when an SDK frame appears anywhere on its stack, including a
        // thread that only waits inside SDK code.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Looper.getMainLooper().getThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    for (String sdk : SDK_PACKAGES) {
                        if (frame.getClassName().startsWith(sdk)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs Android's part until nothing has happened for a while and no SDK code runs on another
     * thread, so that background work (the SDK's requests to the local servers) has come back to the
     * main looper too.
     */
    public static void settle() {
        // The condition never holds, so this returns only after 500 ms of quiet or 20 s, and the
        // result is ignored.
        run(() -> false, 20000, true);
    }

    /** Runs Android's part until condition holds (then returns true) or timeoutMs passed. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        return run(condition, timeoutMs, false);
    }

    private static boolean run(BooleanSupplier condition, long timeoutMs, boolean untilQuiet) {
        forgetEarlierTests();
        long end = System.currentTimeMillis() + timeoutMs;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (round()) {
                quietSince = System.currentTimeMillis();
            }
            // The condition is checked after every round, so runUntil() returns as soon as it
            // holds, without waiting for quiet.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (sdkWorking()) {
                quietSince = System.currentTimeMillis();
            }
            // Quiet means no busy round and no SDK frame on another thread for 500 ms; only
            // settle() stops on it.
            if (untilQuiet && System.currentTimeMillis() - quietSince > 500) {
                return false;
            }
            try {
                // The pause gives the background threads time to post their results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the catch cleared.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check, so a condition that came true during the final sleep still counts.
        return condition.getAsBoolean();
    }
}
