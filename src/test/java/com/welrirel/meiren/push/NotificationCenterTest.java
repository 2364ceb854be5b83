/*
 * Robolectric tests of the local push service NotificationCenter. The service turns the game's
 * data string into stored entries and daily alarms. A service created again restores alarms from
 * the stored entries. The com.welrirel.meiren.setalarm broadcast posts a notification, and a boot
 * broadcast starts the service again. Alarms are read back from the shadow AlarmManager.
 */
package com.welrirel.meiren.push;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorsator.beauty.R;
import com.welrirel.meiren.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Local pushes: scheduled from the game's data, restored with the service, posted, and restarted after boot. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The sorted bodies of the scheduled alarms; each repeats daily at RTC, with request codes 0, 1, 2 and on. */
	private List<String> alarms() {
		List<Integer> codes = new ArrayList<Integer>();
		List<String> bodies = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			assertEquals(AlarmManager.RTC, alarm.type);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			codes.add(intent.getIntExtra("requestCode", -1));
			bodies.add(intent.getStringExtra("noticeBody"));
		}
		Collections.sort(codes);
		Collections.sort(bodies);
		// Sorted codes must run 0 to n-1 with no gap or repeat, so each alarm has its own request
		// code. Bodies are sorted so that scheduling order does not matter.
		for (int i = 0; i < codes.size(); i++) {
			assertEquals(i, (int) codes.get(i));
		}
		return bodies;
	}

	@Test
	public void dataIsStoredAndEachEntryAfterHourZeroRepeatsDaily() {
		// A fixed device zone makes the converted times in the stored entries predictable.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Entries are split on &, and the times inside one entry on ;. Each time is stored under
		// id_index as time_body, so entry 3 gives keys 3_0 and 3_1.
		Intent start = new Intent(app, NotificationCenter.class)
				.putExtra("data", "3_08:30:00;20:00:00_Hi_1_0&5_21:00:00_Night_1_0&7_08:00:00_Dawn_1_0");
		Robolectric.buildService(NotificationCenter.class, start).create().startCommand(0, 1);

		Map<String, String> stored = new HashMap<String, String>();
		// Entry 3 keeps its times, while 5 and 7 move back eight hours: 21:00 becomes 13:00 and
		// 08:00 becomes 00:00.
		stored.put("3_0", "08:30:00_Hi");
		stored.put("3_1", "20:00:00_Hi");
		stored.put("5_0", "13:00:00_Night");
		stored.put("7_0", "00:00:00_Dawn");
		assertEquals(stored, app.getSharedPreferences("notify_cfg", Context.MODE_PRIVATE).getAll());
		// Dawn, stored at 00:00:00, gets no alarm, so four stored times give three alarms.
		assertEquals(asList("Hi", "Hi", "Night"), alarms());
	}

	@Test
	public void serviceCreatedAgainRestoresAlarmsAndEmptyDataKeepsThem() {
		// Writes an entry into the preferences before the service exists; create alone must
		// schedule an alarm for it.
		app.getSharedPreferences("notify_cfg", Context.MODE_PRIVATE).edit().putString("9_0", "21:15:00_Night").commit();
		ServiceController<NotificationCenter> service = Robolectric.buildService(NotificationCenter.class).create();
		assertEquals(asList("Night"), alarms());

		// Empty data replaces nothing, so the stored entry and its alarm both stay.
		service.withIntent(new Intent().putExtra("data", "")).startCommand(0, 2);
		assertEquals(asList("Night"), alarms());
		assertEquals(1, app.getSharedPreferences("notify_cfg", Context.MODE_PRIVATE).getAll().size());
	}

	@Test
	public void alarmPostsNotificationThatOpensTheGame() {
		// requestCode 4 becomes the notification id and noticeBody its text.
		app.sendBroadcast(new Intent("com.welrirel.meiren.setalarm").putExtra("requestCode", 4)
				.putExtra("noticeBody", "Night"));
		// The broadcast is delivered only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(4);
		assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Night", n.extras.getString(Notification.EXTRA_TEXT));
		// Sound and vibration use the defaults, and FLAG_AUTO_CANCEL removes the notification when
		// it is tapped, which opens MainActivity.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootStartsThePushServiceAgain() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow application records the service that the boot broadcast started.
		assertEquals(NotificationCenter.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
