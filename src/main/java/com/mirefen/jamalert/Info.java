/*
 * Shows the help text in the Antipasto font and reports the screen to Google Analytics as Help
 * Screen, starting in onStart and stopping in onStop. btMap closes the screen, and btReport and
 * btSetting close it after starting Report or Setting. btInfo and the back key do nothing, so the
 * user can leave only through those three handlers.
 */
package com.mirefen.jamalert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class Info extends Activity{
	TextView tv6;
	ImageButton back;
	EasyTracker easyTracker = null;
	
	@Override
	protected void onStart() {
		super.onStart();
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd","Help Screen");
		easyTracker.activityStart(this);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		tv6=(TextView)findViewById(R.id.tvIn);
		Typeface font2 = Typeface.createFromAsset(getAssets(), "Antipasto.ttf");
		tv6.setTypeface(font2);
	}
	
	public void btMap(View v){//come to main screen
	        finish();
	}

	public void btInfo(View v){
		
	}
	
	public void btReport(View v){
		
		startActivity(new Intent(this,Report.class));
		finish();
	}
	
	public void btSetting(View v){
		
		startActivity(new Intent(this,Setting.class));
		finish();
	}
	
	/**
	 * Overriding without calling super keeps the hardware back key from closing this screen.
	 */
	@Override
    public void onBackPressed() {
    	
    }
}
