package com.mirefen.jamalert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

/**
 * Shows the splash layout for about three seconds, then opens Tour, SignIn or JamInfo based on the
 * "jam" preferences. Meanwhile it asks for GPS fixes.
 */
@SuppressLint("HandlerLeak")
public class Splash extends Activity {

	public LocationManager mlocManager;
	public LocationListener mlocListener;

	/**
	 * Static, so the latest fix stays readable without a Splash instance. It remains null until
	 * the first fix arrives.
	 */
	public static Location mainLoc = null;
	public Location currentLoc;
	// Initialize Shared Preference
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Asks the push service for a registration; GCMIntentService hands it to the backend.
		if (GCMRegistrar.getRegistrationId(this).equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		// onPreExecute runs on the thread that calls execute(), here the UI thread. So location
		// updates are requested from a thread with a Looper.
		new LongRunningTask().execute();
		// Get Shared Preference
		prefs = getApplicationContext().getSharedPreferences("jam", MODE_PRIVATE);
		// Create Thread that will wait for 3 seconds
		Thread mSplashThread = new Thread() {
			public void run() {
				try {
					// wait() must hold this object's monitor, or it throws
					// IllegalMonitorStateException.
					synchronized (this) {
						// Wait 3 seconds
						wait(3000);
					}
				} catch (InterruptedException ex) {
				}
				// check app first or on works
				if (prefs.getInt("appCheck", 0) == 0) {
					// start your tutorial
					startActivity(new Intent(Splash.this, Tour.class));
				} else {
					// An empty or absent token means the user is not signed in.
					if (prefs.getString("token", "").equals("")) {
						Intent intent = new Intent(getApplicationContext(),
								SignIn.class);
						intent.putExtra("skip", "1");
						startActivity(intent);
					} else {// already logged in
						Intent intent = new Intent(getApplicationContext(),
								JamInfo.class);
						startActivity(intent);
					}
				}
				// Finishing keeps the splash out of the back stack.
				finish();
			}
		};
		mSplashThread.start();
	}

	/**
	 * Stops the GPS updates that no fix better than 50 m stopped before the splash finished.
	 */
	@Override
	protected void onDestroy() {
		mlocManager.removeUpdates(mlocListener);
		super.onDestroy();
	}

	private class LongRunningTask extends AsyncTask<Void, Boolean, Boolean> {

		@Override
		protected void onPreExecute() {
			getLocations();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}
	}

	private void getLocations() {

		// ---use the LocationManager class to obtain GPS locations---
		mlocManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		mlocListener = new MyLocationListener();
		// When GPS is off, no updates are requested and mainLoc keeps its previous value.
		if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			System.out.println("GPS");
			mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					0, 0, mlocListener);
		}

	}

	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			mainLoc = loc;
			System.out.println("REACH: " + loc.getLatitude() + " accuracy: "
					+ loc.getAccuracy());
			// A fix better than 50 m stops updates, as does the end of the splash. Coarser fixes
			// are still stored in mainLoc while listening continues.
			if (loc.getAccuracy() < 50.0f) {
				System.out.println("loc removed");
				mlocManager.removeUpdates(mlocListener);
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

			Toast.makeText(getApplicationContext(), provider,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}
}
