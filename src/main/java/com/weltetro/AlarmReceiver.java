/*
 * Unlocks locked backgrounds one at a time on an alarm, using the lock flags in the preference
 * file named by WallpaperActivity.prefsName. After boot it only re-arms the AlarmScheduler alarm,
 * and only while some background is still locked. When the broadcast whose action equals the
 * package name arrives, it clears the first locked background's flag, broadcasts the unlock and
 * posts a notification that opens MainActivity. It then re-arms the alarm if another locked
 * background remains.
 */
package com.weltetro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.RacingCarsLiveWallpaper.R;

public class AlarmReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent receivedIntent) { 
    	SharedPreferences sp = context.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE);
    	
    	if (receivedIntent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
    		// getActiveBackground returns null once every background is unlocked, so in that case
    		// no alarm is restored after boot.
    		if (UIApplication.getActiveBackground(context) != null) {
        		// This alarm was triggered by the system boot
    		        AlarmScheduler as = new AlarmScheduler(context);
    		 
    		        // Cancel any old one lying around
    		        as.cancelAlarm();
    		        
    		        // and now schedule a new alarm
    		        as.scheduleAlarm(1);
    		      }
		}
    	else if (receivedIntent.getAction().equalsIgnoreCase(context.getPackageName())) {
    		String background = UIApplication.getActiveBackground(context);
	    	if (background != null) {
	    		// This alarm was triggered by the alarm manager: unlock the next background
	    		bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(background, "drawable", context.getPackageName()));
		    	Intent intent = new Intent(context.getPackageName()
						+ "custom_intent_action");
				intent.putExtra("bd_unlock_index", background);
				context.sendBroadcast(intent);
	    		// Writing false clears the lock flag, so the next getActiveBackground call moves
	    		// on to the following locked background.
	    		sp.edit().putBoolean("backgrounds_"+background, false).apply();
	    		
	    		//notification
	    		Intent notIntent = new Intent(context, MainActivity.class);
				notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				PendingIntent pi = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				  
				  // Now we can show the notification
				  NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				  
				  NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.notification_from)).setContentText(context.getString(R.string.notification_main_text)) 
				      .setDefaults(Notification.DEFAULT_ALL) 
				      .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
				  
				    builder.setContentIntent(pi);
				    builder.addAction(R.drawable.ic_launcher, context.getString(R.string.notification_icon_text), pi);
				  // The fixed id 1250 makes each new unlock notification replace the previous one
				  // instead of stacking.
				  manager.notify(1250, builder.build());
				  
				  AlarmScheduler as = new AlarmScheduler(context);
				   // This check runs after the flag was cleared, so after the last locked
				   // background is unlocked it finds none and the alarm chain stops.
				   if (UIApplication.getActiveBackground(context) != null) {
					      // Cancel any old one lying around
					      as.cancelAlarm();
					      
					      // and now schedule a new alarm
					      as.scheduleAlarm(1);
					    }
				  }
    	}
    }
    
    public Bitmap bitmap;    
}
