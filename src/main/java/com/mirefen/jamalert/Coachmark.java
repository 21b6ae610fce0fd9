/*
 * Shows the coachmark layout as its own activity and closes it when finishClick is invoked from a
 * view.
 */
package com.mirefen.jamalert;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Coachmark extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coachmark);
	}
	
	
	public void finishClick(View v){
		finish();
	}

}
