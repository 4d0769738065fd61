/*
 * Tests that the notification manager's static calls schedule AlarmManager alarms and save one
 * entry per id in the "LocalNotificationContent" preferences. Firing an alarm must show a
 * notification that opens the game. Clearing must cancel every alarm and remove every entry, and
 * rebuilding must reschedule alarms from the saved entries. NotificationMessage takes a 1-based
 * month but saves and schedules it 0-based. A past time is dropped, or moved to the next day when
 * the notification repeats.
 */
package com.zalvovia.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evrania.ccl.R;
import com.fl.mhsy.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;
import com.zalvovia.sdkconnector.AndroidPart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Unity3dNotificationManagerTest {

	/**
	 * Shadow used to read, peek at and fire the alarms the manager sets.
	 */
	private ShadowAlarmManager alarms;
	/**
	 * Entries are keyed by the notification id as a string.
	 */
	private SharedPreferences saved;
	/**
	 * Next year keeps the fixed dates in the future whenever the test runs.
	 */
	private int nextYear;

	@Before
	public void setUp() {
		AndroidPart.launch(UnityPlayerNativeActivity.class);
		Context app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		saved = app.getSharedPreferences("LocalNotificationContent", Context.MODE_PRIVATE);
		nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
	}

	/** The time in whole seconds of a 0-based month, as the alarm holds it. */
	private static long seconds(int year, int month0, int day, int hour, int minute, int second) {
		// Calendar.set leaves the current milliseconds in place, so both sides are compared in
		// whole seconds.
		Calendar c = Calendar.getInstance();
		c.set(year, month0, day, hour, minute, second);
		return c.getTimeInMillis() / 1000;
	}

	@Test
	public void notificationMessageSchedulesTheAlarmAndSavesTheEntry() {
		// Arguments are id, title, message, year, 1-based month, day, hour, minute, second and a
		// repeat flag.
		Unity3dNotificationManager.NotificationMessage(7, "Energy", "Full again", nextYear, 3, 15, 20, 30, 5, false);
		Unity3dNotificationManager.NotificationMessage(8, "Daily", "Gift", nextYear, 3, 16, 9, 0, 0, true);

		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		ScheduledAlarm once = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, once.getType());
		// Month 3 as passed becomes 0-based month 2, so the trigger is at 20:30:05 on the 15th of
		// March.
		assertEquals(seconds(nextYear, 2, 15, 20, 30, 5), once.getTriggerAtMs() / 1000);
		// A one-off alarm has no interval, while the repeating one below uses a whole day.
		assertEquals(0, once.getIntervalMs());
		Intent fired = shadowOf(once.operation).getSavedIntent();
		assertEquals(Unity3dNotificationManager.TIME_TOGGLE, fired.getAction());
		assertEquals("Full again", fired.getStringExtra("message"));
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(1).getIntervalMs());
		// Fields are joined by "|" with the 0-based month, so 3 is saved as 2.
		assertEquals("Energy|Full again|" + nextYear + "|2|15|20|30|5|false", saved.getString("7", null));
	}

	@Test
	public void theAlarmShowsANotificationThatOpensTheGame() {
		Unity3dNotificationManager.NotificationMessage(7, "Energy", "Full again", nextYear, 3, 15, 20, 30, 5, false);

		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Firing only queues the broadcast; idling the main looper runs the receiver that posts
		// the notification.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the same id that was scheduled.
		Notification shown = shadowOf(nm).getNotification(7);
		assertEquals("Energy", shadowOf(shown).getContentTitle());
		assertEquals("Full again", shadowOf(shown).getContentText());
		assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
		assertEquals(UnityPlayerNativeActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cleanNotificationCancelsEverySavedAlarm() {
		Unity3dNotificationManager.NotificationMessage(7, "Energy", "Full again", nextYear, 3, 15, 20, 30, 5, false);
		Unity3dNotificationManager.NotificationMessage(8, "Daily", "Gift", nextYear, 3, 16, 9, 0, 0, true);

		Unity3dNotificationManager.CleanNotification();

		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(saved.getAll().isEmpty());
	}

	@Test
	public void reBuildNotificationSchedulesEverySavedEntry() {
		// saved by an earlier run of the game; its alarm went with the device's restart
		Unity3dNotificationManager.SaveOneToFile(9, "Back", "Come back", nextYear, 5, 1, 12, 0, 0, false);

		// Rebuilding is an instance call that reads the saved entries back.
		new Unity3dNotificationManager().ReBuildNotification();

		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The test passes 5 to SaveOneToFile and expects 0-based month 5, so that call takes the
		// month as stored, unlike NotificationMessage.
		assertEquals(seconds(nextYear, 5, 1, 12, 0, 0), alarm.getTriggerAtMs() / 1000);
		assertEquals("Come back", shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));

		// the entry is kept: the game can still cancel the restored alarm
		Unity3dNotificationManager.CleanNotification();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void aPastTimeIsDroppedOrMovedToTheNextDayWhenRepeating() {
		Calendar past = Calendar.getInstance();
		// One hour back; if that crosses midnight, the date fields follow, so the time stays in
		// the past.
		past.add(Calendar.HOUR_OF_DAY, -1);
		int y = past.get(Calendar.YEAR), m = past.get(Calendar.MONTH), d = past.get(Calendar.DATE);
		int h = past.get(Calendar.HOUR_OF_DAY), min = past.get(Calendar.MINUTE);

		// m + 1 because this call takes a 1-based month; with seconds at 0 the time is between 60
		// and 61 minutes ago.
		Unity3dNotificationManager.NotificationMessage(1, "Once", "Gone", y, m + 1, d, h, min, 0, false);
		// A past one-off time schedules nothing.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		Unity3dNotificationManager.NotificationMessage(2, "Daily", "Tomorrow", y, m + 1, d, h, min, 0, true);
		// Expected time is the same clock time a day later; a lenient Calendar rolls day 32 over,
		// so January 31 plus one becomes February 1.
		past.set(y, m, d + 1, h, min, 0);
		assertEquals(past.getTimeInMillis() / 1000, alarms.getNextScheduledAlarm().getTriggerAtMs() / 1000);
	}
}
