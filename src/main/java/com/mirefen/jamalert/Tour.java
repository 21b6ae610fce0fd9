/*
 * Shows the first-run tour: a ViewPager of seven pages with a circle indicator. It then marks the
 * tour as seen by setting the appCheck flag, which Splash reads to choose this screen over the
 * SignIn or JamInfo screens.
 */
package com.mirefen.jamalert;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public class Tour extends Activity {

	ViewPager viewPager;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour);

		// initialize shared preferences
		prefs = this.getSharedPreferences("jam", MODE_PRIVATE);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The adapter gets appCheck as read before it is set below, so on first run it always sees
		// 0.
		viewPager.setAdapter(new ImageSwitcher(this, new int[] { 1, 2, 3, 4, 5,
				6, 7 }, prefs.getInt("appCheck", 0), mIndicator));

		// check app first or on works
		if (prefs.getInt("appCheck", 0) == 0) {
			prefs.edit().putInt("appCheck", 1).commit();
		}

		mIndicator.setViewPager(viewPager);
	}

	@Override
	public void onBackPressed() {

		// do nothing..
	}

}
