/*
 * Schedules a wakeup broadcast to AlarmReceiver after a delay given in units whose length in hours
 * depends on the current hour, and cancels it. The PendingIntent is kept between calls so
 * cancelAlarm can target it.
 */
package com.weltetro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.Calendar;

public class AlarmScheduler {
    public Context context;
    public PendingIntent pendingIntent;
    public AlarmManager alarmManager;
    
    public AlarmScheduler(Context cont) {
        context = cont;
    }
    
    /**
     * Each delay unit is 34 hours before 10:00, 24 hours before 20:00 and 14 hours after that, and
     * a delay below 1 counts as 1. The hour is read one minute ahead, so at 9:59 it is 10 and
     * delay 2 gives 48 hours.
     */
    public void scheduleAlarm(int delay) {
        Calendar cal = Calendar.getInstance();
        
        // add one minute
        cal.add(Calendar.MINUTE, 1);
        
        // create an instance of the Intent
        Intent intent = new Intent(context, AlarmReceiver.class);
        // The same action, request code 0 and flags always give a matching PendingIntent, so a new
        // schedule replaces the earlier alarm.
        intent.setAction(context.getPackageName());
        
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        int timeOfDay = cal.get(Calendar.HOUR_OF_DAY);
        
        // hours per delay unit depend on the current hour of day
        int multiplier = 14;
        
        if (timeOfDay < 10) {
            multiplier = 34;
        } else {
            if (timeOfDay < 20) {
                multiplier = 24;
            } else {
                multiplier = 14;
            }
        }
        
        if (delay < 1) {
            delay = 1;
        }
        
        // The elapsed-realtime clock counts sleep and ignores wall-clock changes.
        long triggerAtMillis = delay * multiplier * 60 * 60 * 1000 + SystemClock.elapsedRealtime();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set() may be batched, so setExact keeps the time.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }
    
    /**
     * Needs the PendingIntent from an earlier scheduleAlarm on this same object.
     */
    public void cancelAlarm() {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        alarmManager.cancel(pendingIntent);
        pendingIntent = null;
        alarmManager = null;
    }
}
