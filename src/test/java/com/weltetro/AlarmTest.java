/*
 * Drives the background unlock alarm end to end under Robolectric: AlarmScheduler sets an alarm,
 * the shadow AlarmManager fires it, and the tests check the stored lock flags, the unlock
 * broadcast, the notification and the alarm that follows. The flags live in the wallpaper's
 * preferences under "backgrounds_bgN", where true means still locked; the helpers write them with
 * commit() so they are stored before the code under test reads them. Each fire or broadcast is
 * followed by idling the main looper, since delivery runs there.
 */
package com.weltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;

import com.RacingCarsLiveWallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    Application app;
    SharedPreferences prefs;
    ShadowAlarmManager alarms;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(WallpaperActivity.prefsName, 0);
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    /**
     * Fires whichever alarm is due next and then runs the main looper's queue so the receiver's
     * work completes before any assert; an alarm must already be scheduled, as
     * peekNextScheduledAlarm returns null otherwise.
     */
    void fireScheduledAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Marks bg6 up to last as unlocked; backgrounds 1 to 5 start unlocked, so unlockUpTo(9) leaves
     * only bg10 locked and unlockUpTo(10) leaves none.
     */
    void unlockUpTo(int last) {
        for (int i = 6; i <= last; i++) {
            prefs.edit().putBoolean("backgrounds_bg" + i, false).commit();
        }
    }

    @Test
    public void alarmUnlocksNextBackgroundNotifiesAndSetsTheNext() {
        new AlarmScheduler(app).scheduleAlarm(1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The expected delay depends on the hour one minute from now: before 10 it is 34 hours,
        // before 20 it is 24 hours, otherwise 14. At 09:30, for example, the hour read is 9, so
        // the alarm must fire 34 × 3600000 ms after elapsedRealtime; at 09:59 the hour becomes 10
        // and 24 hours is expected.
        Calendar inAMinute = Calendar.getInstance();
        inAMinute.add(Calendar.MINUTE, 1);
        int hour = inAMinute.get(Calendar.HOUR_OF_DAY);
        assertEquals((hour < 10 ? 34 : hour < 20 ? 24 : 14) * 3600000L, alarm.triggerAtTime - SystemClock.elapsedRealtime());

        fireScheduledAlarm();
        assertFalse(prefs.getBoolean("backgrounds_bg6", true));
        assertTrue(prefs.getBoolean("backgrounds_bg7", false));

        // The unlock broadcast is the last one sent, and its extra names the background that was
        // just unlocked.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent unlock = broadcasts.get(broadcasts.size() - 1);
        assertEquals(app.getPackageName() + "custom_intent_action", unlock.getAction());
        assertEquals("bg6", unlock.getStringExtra("bd_unlock_index"));

        // The notification under id 1250 carries the unlocked background as its big picture; one
        // pixel compared with a fresh decode of bg6 shows it is that image.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1250);
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        Bitmap bg6 = BitmapFactory.decodeResource(app.getResources(), R.drawable.bg6);
        assertEquals(bg6.getPixel(1, 1), picture.getPixel(1, 1));

        // The fired alarm is followed by the next one, so exactly one alarm is scheduled
        // afterwards.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void lastUnlockSetsNoFurtherAlarm() {
        // With only bg10 still locked, the fire unlocks it and still notifies, but nothing is left
        // to unlock, so no alarm remains.
        unlockUpTo(9);
        new AlarmScheduler(app).scheduleAlarm(1);
        fireScheduledAlarm();
        assertFalse(prefs.getBoolean("backgrounds_bg10", true));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1250));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootSetsAlarmOnlyWhileABackgroundIsLocked() {
        // After boot an alarm is set only while some background is locked: none with all of them
        // unlocked, and one once bg10 is locked again.
        unlockUpTo(10);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.peekNextScheduledAlarm());

        prefs.edit().putBoolean("backgrounds_bg10", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarms.peekNextScheduledAlarm());
    }
}
