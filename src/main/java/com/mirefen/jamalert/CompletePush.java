/*
 * Acts as a pass-through screen: on creation it copies the longi, lati and pushCheck string extras
 * it was started with into a new intent for JamInfo, starts that screen and finishes itself
 * without ever setting a layout.
 */
package com.mirefen.jamalert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CompletePush extends Activity {
	ImageView cross;
	TextView pushDetail;
	ImageView pushImage;
	
	View.OnClickListener crossBtnListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("COMPLETE");
		
		// Forward the push coordinates to the jam details screen
		Intent notificationIntent = new Intent(this, JamInfo.class);
    	notificationIntent.putExtra("longi",getIntent().getStringExtra("longi"));
    	notificationIntent.putExtra("lati",getIntent().getStringExtra("lati"));
    	notificationIntent.putExtra("pushCheck",getIntent().getStringExtra("pushCheck"));
    	startActivity(notificationIntent);
		// Finishing right after startActivity keeps this screen off the back stack, so pressing
		// back in JamInfo does not return here.
		finish();
	}
}
