/*
 * Shows the disclaimer text in the Antipasto font loaded from app assets and reports the screen to
 * Google Analytics as Disclaimer Screen, starting in onStart and stopping in onStop. The screen
 * closes through its back image button or the hardware back key.
 */
package com.mirefen.jamalert;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class Disclaimer extends Activity{
	ImageButton back;
	EasyTracker easyTracker = null;
	ImageButton discback;
	TextView tv;
	
	@Override
	protected void onStart() {
		super.onStart();
		easyTracker = EasyTracker.getInstance(this);
		// The screen name is set before activityStart so the hit sent on start carries it.
		easyTracker.set("&cd","Disclaimer Screen");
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
		setContentView(R.layout.disclaimer);
		
		tv=(TextView)findViewById(R.id.tvDi);
		// The font file must be present in assets, or createFromAsset throws and the screen fails
		// to open.
		Typeface font2 = Typeface.createFromAsset(getAssets(), "Antipasto.ttf");
		tv.setTypeface(font2);
		
		discback=(ImageButton)findViewById(R.id.backDisc);
		
		discback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
    public void onBackPressed() {
    	finish();
    }
}
