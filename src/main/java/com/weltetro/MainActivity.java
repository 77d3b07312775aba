/*
 * Launcher screen that shows ads through AdManager and sends the user to the system live wallpaper
 * picker for WallpaperActivity. On a first run, or when the stored version code is below 75, it
 * starts the unlock alarm once and records that it did. The "take me there" button first offers
 * AdManager its "TakeMeThere" placement. The picker opens straight away when AdManager declines,
 * or from onAdHidden once that placement's ad closes.
 */
package com.weltetro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.RacingCarsLiveWallpaper.R;

public class MainActivity extends Activity implements AdManager.AdEventListener {
	public boolean firstRun;

	private int counter = 1;
	ImageView takeMeThereButton, moreWallpapersButton;
	RelativeLayout adContainer;
	LoadingProgress loadingIndicator;
	/**
	 * Set when the banner has been placed in adContainer; cleared before leaving for the picker so
	 * the next onResume shows the banner again.
	 */
	boolean adAttached = false;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Hide the window title bar and make the view fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature above must be requested before the content view is set, because
		// Android rejects requestWindowFeature after that point.
		setContentView(R.layout.main);
		
		adContainer = findViewById(R.id.adView);
		loadingIndicator = new LoadingProgress(findViewById(R.id.loadingContainerR), findViewById(R.id.progressBar1));
		
		AdManager.getInstance(this).showAppStartAd();
		AdManager.getInstance(this).setAdsEnabled(false);
		
		SharedPreferences prefs = this.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE);
		firstRun = prefs.getBoolean("PrviPut", true);
		// A missing key reads as 1, so installs that never stored a version code count as older
		// than 75. For example, a stored 74 runs this block once, then 75 is saved and later
		// starts skip it.
		int storedVersionCode = prefs.getInt("versionCode", 1);
		if (firstRun || storedVersionCode < 75) {
			AlarmScheduler as = new AlarmScheduler(this);
	        as.scheduleAlarm(1);
			firstRun = false;
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("PrviPut", false);
			edit.putInt("versionCode", 75);
			edit.commit();
			edit.apply();
		}

		// create image variable and set onclick listener to it
		takeMeThereButton = findViewById(R.id.takeMeThereI);
		moreWallpapersButton = findViewById(R.id.moreLiveWallI);
		
		
		takeMeThereButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adAttached = false;
				onTakeMeThereClicked();
			}
		});
		
		moreWallpapersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the store app on a search for the publisher name held in
				// R.string.moreAppsNalog.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse("market://search?q=pub:"
								+ getString(R.string.moreAppsNalog)));
				startActivity(i);
			}
		});
		moreWallpapersButton.setVisibility(View.VISIBLE);
		
		takeMeThereButton.setVisibility(View.VISIBLE);
		
	}
	
	   @Override
	    public void onResume() {        
	        super.onResume();
	        AdManager.getInstance(this).setListener(this);
	        AdManager.getInstance(this).resume();
	        AdManager.getInstance(this).setAdsEnabled(false);
	        if (!adAttached) {
				AdManager.getInstance(this).showBanner(adContainer);
				adAttached = true;
			}
	        
	    }
	
	 @Override
	    public void onStop() {
	    	super.onStop();
	    	AdManager.getInstance(this).pause();
	    }
	
	 @Override
	 protected void onDestroy() {
	 	super.onDestroy();
	 	
	 	AdManager.getInstance(this).destroy();
	 }
	
	private void onTakeMeThereClicked() {

		// When performAction returns true, AdManager handles the placement, and the picker is
		// opened later from onAdHidden when that ad closes.
		if (!AdManager.getInstance(MainActivity.this).performAction("TakeMeThere")) {
			openLiveWallpaperChooser();
		}

	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so pressing back does not finish this activity here; only the
		// exit-ad request runs.
		AdManager.getInstance(this).showExitAd();
	}
	
	@Override
	public void onRewardGranted() {
		
	}
	
	
	@Override
	public void onAdsLoaded() {
		if (loadingIndicator != null)
			loadingIndicator.finish();
	}
	
	
	@SuppressLint("NewApi")
	private void openLiveWallpaperChooser() {
		adAttached = false;
		// From Jelly Bean on, the picker can be pointed straight at this app's WallpaperActivity.
		// Older systems only offer the general list, so a toast tells the user which entry to
		// pick.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Intent intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(getApplicationContext(),
							WallpaperActivity.class));
			startActivity(intent);
		} else {
			Toast.makeText(
					MainActivity.this,
					"Choose '" + getString(R.string.app_name)
							+ "' in the list to start the Live Wallpaper.",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivity(intent);
		}
	}

	@Override
	public void onAdHidden(String placement) {
		// Only the "TakeMeThere" placement leads on to the picker; when other placements close,
		// nothing changes.
		if (placement.equalsIgnoreCase("TakeMeThere")) {
			openLiveWallpaperChooser();
		}
		
	}

	@Override
	public void onAdShown(String placement) {
		
	}
	
	
	
}
