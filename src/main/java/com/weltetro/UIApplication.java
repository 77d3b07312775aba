/*
 * Prepares shared background state when the app process starts: it counts the "bg" drawables,
 * names the shared preference file after the package, and seeds the lock flags once. Static
 * helpers find those drawables by reflection, sort them by number, and return the first one still
 * locked. AlarmReceiver uses that result to pick what to unlock next.
 */
package com.weltetro;

import android.app.Application;
import android.content.Context;

import com.RacingCarsLiveWallpaper.R;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeSet;

public class UIApplication extends Application {
	static public boolean enabled=true;

	static public int backgroundCount = 10; // replaced by the number of "bg" drawables on start
	static public int notificationCount= 5;   // number of backgrounds that start locked

	@Override
	public void onCreate() {
		super.onCreate();
		// The string resource must hold a plain integer, or startup fails with
		// NumberFormatException.
		notificationCount = Integer.parseInt(this.getApplicationContext().getResources().getString(R.string.number_of_notifications));
		
		// backgroundCount and prefsName must both be set before initBackgrounds runs, because it
		// reads them.
		backgroundCount = findBackgroundNames().size();
		// the one preference file that the wallpaper, its settings and the alarms share
		WallpaperActivity.prefsName = getPackageName();
		//initialize the background list - ONLY IF IT HAS NOT ALREADY BEEN STORED
		initBackgrounds();

	}
	
	void initBackgrounds() {
		Context context = this.getApplicationContext();
		
		// An existing "backgrounds_bg1" key means the flags were seeded on an earlier start, so
		// earlier unlocks are kept.
		if (context.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE)
				.contains("backgrounds_bg1"))
			return;
		
		// the first backgrounds start unlocked, the last notificationCount ones locked
		int count=0;
		
		for (String s : sortBackgrounds(findBackgroundNames())) {
			count++;
			// With 10 backgrounds and notificationCount 5, bg1 to bg5 get false (unlocked) and bg6
			// to bg10 get true (locked).
			if (count<=backgroundCount-notificationCount)
				context.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE)
				.edit()
				.putBoolean("backgrounds_"+s, false)
				.apply();
			else
				context.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE)
				.edit()
				.putBoolean("backgrounds_"+s, true)
				.apply();
		}
	}
	
	public static HashSet<String> findBackgroundNames()
    {
        HashSet<String> res = new HashSet<String>();

        for (Field field : R.drawable.class.getFields())
        {
            try
            {
                if(field.getName().startsWith("bg"))
                	res.add(field.getName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return res;
    }
	
	public static TreeSet<String> sortBackgrounds(HashSet<String> backgrounds) {
		TreeSet<String> tree = new TreeSet<String>(backgrounds);
		
		Comparator<String> myComparator = new Comparator<String>() {
			public int compare(String t1, String t2) {
				// Orders by the number after "bg", so "bg2" comes before "bg10", unlike plain
				// string order. Non-digits after "bg" throw NumberFormatException, and names with
				// equal numbers collapse into one entry.
				return Integer.parseInt(t1.substring(t1.indexOf("bg")+2)) - Integer.parseInt(t2.substring(t2.indexOf("bg")+2));
			}
		};
		
		TreeSet<String> sortedtree = new TreeSet<String>(myComparator);
		sortedtree.addAll(tree);
		
		return sortedtree;
	}
	
	public static String getActiveBackground(Context c) {
		for(String s : sortBackgrounds(findBackgroundNames()))
			if (c.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE)
					.getBoolean("backgrounds_"+s, false)) {
				// The first locked background in numeric order; null is returned when none is
				// locked.
				return s;
			}
		
		return null;
	}
}
