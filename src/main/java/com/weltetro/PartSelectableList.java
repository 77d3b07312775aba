/*
 * Settings dialog that lists every background as a row with a title, a lock icon and a radio
 * button, built each time the dialog view is bound. Lock state comes from the "backgrounds_bgN"
 * flags in the shared file named by WallpaperActivity.prefsName. The chosen key, "bg1", "bg2" and
 * so on, is saved as "optionBackground" in this preference's own SharedPreferences. Tapping an
 * unlocked row saves it and closes the dialog, and onDismiss reports the choice. Tapping a locked
 * row can offer a reward video, after which applyUnlock unlocks the row kept in pendingIndex.
 */
package com.weltetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.RacingCarsLiveWallpaper.R;

public class PartSelectableList extends DialogPreference {
	String [] titles;
	String [] backgroundKeys;
	LinearLayout container;
	LinearLayout [] rows;
	RadioButton [] radioButtons;
	TextView [] titleViews;
	ImageView [] lockIcons;
	String selectedBackground;
	/**
	 * Zero-based row index set in showWatchVideoDialog; applyUnlock acts on this row, so it
	 * depends on that dialog having run first.
	 */
	int pendingIndex;
	View.OnClickListener selectListener;
	boolean dialogShowing = false;
	/**
	 * First read at construction, then read again in onBindDialogView before the saved choice is
	 * loaded.
	 */
	SharedPreferences prefs=getSharedPreferences();
	Context context;
	
	public PartSelectableList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// With the positive button removed, tapping a row is the only way to choose, since the
		// select listener saves and dismisses by itself.
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void onBindDialogView(View view) {
		prefs = getSharedPreferences();

		// init title and option keys
		titles = new String[UIApplication.backgroundCount];
		backgroundKeys = new String[UIApplication.backgroundCount];
		
		// set names
		String optionName = context.getResources().getString(R.string.optionOneTitle);
		for (int i=0; i<titles.length; i++) {
			// Index i is shown as number i+1, so with 10 backgrounds the rows read "<title> 1" to
			// "<title> 10" with keys "bg1" to "bg10".
			titles[i] = optionName +" " + (i+1);
			backgroundKeys[i]="bg" + (i+1);
		}
		
		// If nothing was saved yet, the first key, "bg1", is preselected.
		selectedBackground = prefs.getString("optionBackground", backgroundKeys[0]);
		
		// get container
		int optionCount=UIApplication.backgroundCount;
		container = view.findViewById(R.id.bgSelectionMain);
		
		// dynamically create rows
		rows=new LinearLayout[optionCount];
		radioButtons=new RadioButton[optionCount];
		titleViews=new TextView[optionCount];
		lockIcons=new ImageView[optionCount];
		
		// Each kind of layout params is a single object shared by all rows. The title's weight of
		// 8 and the lock icon's weight of 2 split the width left beside the radio button.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        rowParams.setMargins(20, 5, 20, 5);	
	        rowParams.gravity=Gravity.CENTER;
	    LinearLayout.LayoutParams rowTitleParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
	        rowTitleParams.leftMargin=5;
	        rowTitleParams.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
	        rowTitleParams.weight=8;
	    LinearLayout.LayoutParams rowRadioParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	rowRadioParams.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
	    	
	    LinearLayout.LayoutParams lockIconParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		 rowRadioParams.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
		 lockIconParams.weight=2;
	    
	    selectListener = new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// selected row click
	    		int selectedBg=0;
	    		try {
	    			// Tags hold the zero-based row index as a string, so tag "2" selects "bg3". If
	    			// parsing fails, the earlier selection is kept and still saved.
	    			selectedBg=Integer.parseInt((String) v.getTag());
	    			selectedBackground="bg"+(selectedBg+1);
	    		} catch (Exception e) {
	    			Log.i("MyWallp", "selectedBg parsing int exception");
	    		}
	    	    refreshRadios();
	    	    
	    	    //remember value
	    	    SharedPreferences.Editor e = prefs.edit();
	    		e.putString("optionBackground", selectedBackground);
	    		e.commit();
	    		
	    	    //close dialog
	    		getDialog().dismiss();
	    	}
	    };
	    // Locked rows need the context to be an Activity for AdManager. With a reward ready, the
	    // user is offered a video for that row; otherwise they are only told it is locked.
	    View.OnClickListener lockedListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//locked row click
				if (AdManager.getInstance((Activity)context).isRewardReady())
					showWatchVideoDialog(Integer.parseInt((String) v.getTag()));
				else
					showLockedDialog();
			}
		};
	    
		for (int i=0; i<optionCount; i++) {
			// main row - linear layout
			rows[i]=new LinearLayout(context);
			rows[i].setLayoutParams(rowParams);
			rows[i].setOrientation(LinearLayout.HORIZONTAL);
			rows[i].setClickable(true);
			
			//row text
			titleViews[i] = new TextView(context);
			titleViews[i].setTextSize(20);
			titleViews[i].setLayoutParams(rowTitleParams);
			titleViews[i].setClickable(false);
			titleViews[i].setText(titles[i]);
			
			//lock icon
			lockIcons[i] = new ImageView(context);
			lockIcons[i].setLayoutParams(lockIconParams);
			lockIcons[i].setImageResource(R.drawable.katanac1);
			lockIcons[i].setAdjustViewBounds(true);
			
			//row radio
			radioButtons[i] = new RadioButton(context);
			radioButtons[i].setLayoutParams(rowRadioParams);
			// Radio buttons ignore taps, so every click reaches the row's listener, which reads
			// the row tag.
			radioButtons[i].setClickable(false);
			
			//check if locked
			if (context.getSharedPreferences(WallpaperActivity.prefsName,
					Context.MODE_PRIVATE).getBoolean("backgrounds_bg"+(i+1),false)) {
				// A true flag marks a locked row, whose radio is disabled and whose lock icon
				// stays visible. Unlocked rows hide the icon but keep its space, since INVISIBLE
				// still takes part in layout.
				rows[i].setOnClickListener(lockedListener);
				radioButtons[i].setEnabled(false);
			} else {
				rows[i].setOnClickListener(selectListener);
				lockIcons[i].setVisibility(View.INVISIBLE);
			}
			
			//for when a row is clicked, we will know which option they clicked
			rows[i].setTag(""+i);
			
			//add items to container
			rows[i].addView(titleViews[i]);
			rows[i].addView(lockIcons[i]);
			rows[i].addView(radioButtons[i]);
			container.addView(rows[i]);
		}

		// Runs only after all rows exist, because refreshRadios walks every radio button.
		refreshRadios();
	    super.onBindDialogView(view);
	}
	
	/**
	 * Refresh radio buttons
	 */
	void refreshRadios() {
		for (int i=0; i<radioButtons.length; i++)
			radioButtons[i].setChecked(false);
		
		for (int i=0; i<radioButtons.length; i++) {
			// Only the first matching key is checked. If the saved key matches no row, for example
			// a background no longer present, all radios stay clear.
			if (selectedBackground.equalsIgnoreCase(backgroundKeys[i])) {
				radioButtons[i].setChecked(true);
				break;
			}
		}
	}
	
	/**
	 * Show a dialog telling that the background is locked
	 */
	private void showLockedDialog() {
		new AlertDialog.Builder(context)
    	.setTitle(context.getString(R.string.alert_background_locked_title))
    	.setMessage(context.getString(R.string.alert_background_locked_message))
    	.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    		public void onClick(
    				DialogInterface dialog, int which) {
    			
    		}})
    	
    	.setCancelable(false)
    	.setIcon(R.drawable.ic_launcher).show();
	}
	
	/**
	 * Offer to watch a video to unlock the chosen background
	 */
	private void showWatchVideoDialog(final int i) {
		// Kept for applyUnlock, which reads it to know which row to unlock.
		pendingIndex=i;
		new AlertDialog.Builder(context)
    	.setTitle(context.getString(R.string.alert_background_locked_title))
    	.setMessage(context.getString(R.string.alert_watch_video_to_unlock_message))
    	.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    		public void onClick(
    				DialogInterface dialog, int which) {
    			AdManager.getInstance((Activity)context).showRewardAd();
    		}})
    	.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                
	            }
	        })
    	.setCancelable(false)
    	.setIcon(R.drawable.ic_launcher).show();
	}
	
	public void applyUnlock() {
		
		// Clears the lock flag in the shared file, the same flag that the row loop and
		// AlarmReceiver read.
		context.getSharedPreferences(WallpaperActivity.prefsName, Context.MODE_PRIVATE)
		.edit()
		.putBoolean("backgrounds_bg"+(pendingIndex+1), false)
		.apply();
		            
		//remember
		SharedPreferences.Editor e = prefs.edit();
		selectedBackground="bg"+(pendingIndex+1);
		e.putString("optionBackground", selectedBackground);
		e.commit();
		
		// adapt ui for new background
		rows[pendingIndex].setTag(""+pendingIndex);
		rows[pendingIndex].setOnClickListener(selectListener);
		lockIcons[pendingIndex].setVisibility(View.INVISIBLE);
		radioButtons[pendingIndex].setChecked(true);
		for (int i = 0; i < radioButtons.length; i++)
			radioButtons[i].setChecked(false);
		radioButtons[pendingIndex].setChecked(true);
	}
	
	/**
	 * Unlocks row i both in the open dialog and in its stored flag, without changing the saved
	 * choice or any radio state.
	 */
	public void unlockRow(int i) {
		rows[i].setOnClickListener(selectListener);
		lockIcons[i].setVisibility(View.INVISIBLE);
		context.getSharedPreferences(WallpaperActivity.prefsName,
				Context.MODE_PRIVATE).edit().putBoolean("backgrounds_bg"+(i+1),
				false).apply();
	}
	
	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		dialogShowing=true;
	}
	
	//on closing dialog
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Every close, including a plain dismiss, passes the current selectedBackground to any
		// registered change listener.
		callChangeListener(selectedBackground);
		dialogShowing=false;
	}
	
	public boolean isDialogShowing() {
		return dialogShowing;
	}
}
