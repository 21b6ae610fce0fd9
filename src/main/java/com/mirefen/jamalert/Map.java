/*
 * Lets a signed-in user pick a jam location on a map and send a jam report to a server. onCreate
 * reads the jam type from the launching intent, checks for a saved token and wires the map-tap and
 * submit handlers. A tap inside the drawn circle stores latLng and starts ReverseGeocodingTask,
 * whose onPostExecute fills selectedLocAddress and drops a typed pin. Submit needs both values
 * before getInfo runs reportRequest on a worker thread behind a progress dialog. Each tap resets
 * the address to null, so a report carries the address fetched for the current point.
 */
package com.mirefen.jamalert;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.GeoLocation;

/**
 * Registered as its own LocationListener; only onLocationChanged does any work, and only the first
 * network fix is used.
 */
public class Map extends FragmentActivity implements LocationListener{
	TextView tv5;
	ImageView ivMap;
	EditText desc;
	SharedPreferences prefs;
	GeoLocation p;
    ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String,String>>();
    GPSTracker gps;
    double my_Latitude,my_Longitude;
    private LocationManager locationManager;
    
    /**
     * Network updates are requested at most every 400 ms and after 1000 m of movement, but
     * onLocationChanged removes them after the first fix.
     */
    private static final long MIN_TIME = 400;
    private static final float MIN_DISTANCE = 1000; 
    public LocationListener mlocListener;
    public LocationManager mlocManager;	
	private Circle circle;
	public Location mainLoc = null;
	/**
	 * Flags from the extras "data 1" to "data 6". The first true one picks the image, the type
	 * code and the pin, unless the int "button" extra matches one of the switch cases.
	 */
	public boolean data1 = false;
	public boolean data2 = false;
	public boolean data3 = false;
	public boolean data4 = false;
	public boolean data5 = false;
	public boolean data6 = false;
	ImageButton submit,back;
	EasyTracker easyTracker;
	
	GoogleMap gMap;
	Marker marker;
	/**
	 * Point of the last accepted tap; null before any tap and after a tap outside the circle.
	 * ReverseGeocodingTask compares its own point to this reference to drop stale results.
	 */
	LatLng latLng;
	MarkerOptions markerOptions;
	/**
	 * Address for latLng: null while its lookup runs, and empty when the lookup failed.
	 */
	String selectedLocAddress;
	static int loginCheck = 0 ;
	GeoLocation currentLocationPixels;
	ConnectionDetector conDec;
	
	/**
	 * Reports this screen to analytics as "Map Screen"; onStop closes it with activityStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "Map Screen");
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
		setContentView(R.layout.map);
		
		// Fixes arrive in this activity's onLocationChanged, which only recentres the camera.
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);

		tv5 = (TextView)findViewById(R.id.tvMap);
		Typeface font2 = Typeface.createFromAsset(getAssets(), "Antipasto.ttf");
        tv5.setTypeface(font2);
        
        ivMap = (ImageView)findViewById(R.id.imageMap);
        
        back = (ImageButton)findViewById(R.id.backMap);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        
        // getExtras returns null when the intent carries no extras, and the next line then throws,
        // so callers must pass at least one extra.
        Bundle extras = getIntent().getExtras();
        data1 = extras.getBoolean("data 1");
		data2 = extras.getBoolean("data 2");
		data3 = extras.getBoolean("data 3");
		data4 = extras.getBoolean("data 4");
		data5 = extras.getBoolean("data 5");
		data6 = extras.getBoolean("data 6");
		
		// Only the first true flag counts, checked in order 1 to 6; with none true the image is
		// left unchanged here.
		if (data1){
			ivMap.setBackgroundResource(R.drawable.a);
			
		}
		else if (data2)
		{
			ivMap.setBackgroundResource(R.drawable.b);
			
		}
		else if (data3)
		{
			ivMap.setBackgroundResource(R.drawable.c);
			
		}
		else if (data4)
		{
			ivMap.setBackgroundResource(R.drawable.d);
			
		}
		else if (data5)
		{
			ivMap.setBackgroundResource(R.drawable.e);
			
		}
		else if (data6)
		{
			ivMap.setBackgroundResource(R.drawable.f);
			
		}
		
		// This switch runs after the flags and overrides them. With "data 2" true and button
		// R.id.imageButton5, the image ends as e. A missing extra gives 0, which matches no case
		// and keeps the flag choice.
		int caller = getIntent().getIntExtra("button", 0);
		System.out.println(caller);
		switch (caller)
		{
		case R.id.imageButton1:
		
			ivMap.setBackgroundResource(R.drawable.a);
			break;
		case R.id.imageButton4:
			ivMap.setBackgroundResource(R.drawable.d);
			
			break;
		case R.id.imageButton2:
			ivMap.setBackgroundResource(R.drawable.b);
			
			break;
		case R.id.imageButton6:
			ivMap.setBackgroundResource(R.drawable.f);
			
			break;
		case R.id.imageButton5:
			ivMap.setBackgroundResource(R.drawable.e);
			
			break;
		case R.id.imageButton3:
			ivMap.setBackgroundResource(R.drawable.c);
			
			break;
		}
        
        // An empty or missing token means the user is not signed in. The dialog cannot be closed
        // with Back, so the user must pick Sign In, which opens SignIn, or Cancel, which opens
        // Report; both close this screen.
        prefs = getApplicationContext().getSharedPreferences("jam", MODE_PRIVATE);
		if (prefs.getString("token", "").equals(""))
        {
        	 AlertDialog.Builder alert = new AlertDialog.Builder(Map.this);

		        alert.setCancelable(false);
		        alert.setTitle("Not Signed In !");
		      
		        alert.setMessage("Please Sign In to report a jam");
		        alert.setPositiveButton("Sign In",new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	
		                	startActivity(new Intent(Map.this,SignIn.class));
		                	finish();
		                	
		                }
		            });
		        alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                		
		                	finish();
		                	startActivity(new Intent(Map.this,Report.class));
		                	dialog.dismiss();
		                	
		                }
		            });
		        alert.show();
		
        }
        
        desc = (EditText)findViewById(R.id.descr);
        submit = (ImageButton)findViewById(R.id.submitButton);
        
        conDec = new ConnectionDetector(Map.this);
        
        SupportMapFragment smf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);

        // Getting GoogleMap object from the fragment
        gMap = smf.getMap();

        // Enabling MyLocation Layer of Google Map
        gMap.setMyLocationEnabled(true);
        gMap.setTrafficEnabled(true);
        // Draws the area where taps are accepted and sets the circle field that the tap handler
        // reads its radius from.
        drawCircle();
        
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
				
				// latLng is set before the range test, so the lookup below receives this exact
				// object. A later tap or an out-of-range tap replaces it, which onPostExecute
				// detects.
				latLng = point;
				selectedLocAddress = null;
				// clear removes earlier pins and the circle too, so drawCircle must run again
				// before circle.getRadius is read below.
				gMap.clear();
				drawCircle();
				// Only points inside the service circle may be reported
				float[] results = new float[1];
                // results[0] gets the distance in metres from the circle's centre. For example, a
                // tap 20 000 m away fails the 15 000 m test, which clears latLng and shows the
                // alert.
                Location.distanceBetween(30.75293,76.78001,
                        point.latitude, point.longitude, results);
                float distanceInMeters = results[0];
                boolean isWithinRadius = distanceInMeters <= circle.getRadius();
                // Every accepted tap starts its own task, so several lookups can be in flight at
                // once.
                if (isWithinRadius)
                {
                	// The address arrives later, in onPostExecute. Until then selectedLocAddress
                	// stays null, so submit asks the user to retry.
                	new ReverseGeocodingTask(getBaseContext()).execute(latLng);
                	
                }
                else
                {
                	latLng = null;
                	showAlert();
                }
				
			}
		});

        submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Three outcomes: no point picked; a point picked but its address not back yet or
				// empty; or ready to send.
				if (latLng==null)
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(Map.this);

					alert.setMessage("Kindly select the location to report jam !");

					alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});


					alert.show();
				}
				else if(selectedLocAddress == null || selectedLocAddress.length() == 0)
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(Map.this);

					alert.setMessage("Fetching Location Address. Kindly Retry!");

					alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					});


					alert.show();
				}
				else{
					
				getInfo();
				}
				
			}
		});
        
        // No point is picked yet at this stage, so this call only shows the offline dialog when
        // there is no connection and does nothing otherwise.
        getInfo();
   
}
	
	@Override
	public void onLocationChanged(Location location) {
		// Zooms to level 15 on the first fix. Updates are then removed, so later fixes do not move
		// the camera again.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()),15);
		     gMap.animateCamera(cameraUpdate);
		     locationManager.removeUpdates(this);
	}
	@Override
	protected void onDestroy() {
		// Stops the updates when no fix arrived before the screen closed.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * With no connection, the user is offered the wireless settings and no request is made.
	 * Otherwise, once a point is picked, the report is sent on a background thread behind a
	 * progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	public void getInfo()
{
		if(!conDec.isConnectingToInternet())
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(Map.this);

	        alert.setTitle("Internet connection unavailable.");
	        alert.setMessage("You must be connected to an internet connection via WI-FI or Mobile Connection.");
	        alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	                }
	            });
	        alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	
	                	dialog.dismiss();
	                	
	                }
	            });
	        alert.show();

		}
		else if (latLng != null)
		{
			// The handler is created here on the UI thread, so handleMessage dismisses the
			// progress dialog there once reportRequest returns. reportRequest catches every
			// Exception itself, so the message is sent whatever the server answers.
			final ProgressDialog dialog = ProgressDialog.show(Map.this, "Please Wait", "Loading ....", true);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					dialog.dismiss();
					
				}
			};
			// The network call and JSON work run off the UI thread. reportRequest posts its
			// dialogs back through runOnUiThread.
			Thread checkUpdate = new Thread() {
				public void run() {
					reportRequest();
					handler.sendEmptyMessage(0);
				}
			};
			checkUpdate.setPriority(Thread.MAX_PRIORITY);
			checkUpdate.start();
		
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void reportRequest() {
		// Above API 9 this permits all StrictMode checks on the calling thread, which is the
		// worker thread started by getInfo.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		StrictMode.ThreadPolicy policy = 
		new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		}
		try{
			
			System.out.println("selected location address in report request: "+selectedLocAddress);
			// The body is one JSON string with method, detail (the description box), token, title
			// (the looked-up address), type_of_jam, latitude, longitude and device_id.
			JSONObject jo = new JSONObject();
			jo.put("method", "report_jam");
			jo.put("detail",desc.getText().toString());
			jo.put("token", prefs.getString("token", ""));
			jo.put("title", selectedLocAddress);
			
			Bundle extras = getIntent().getExtras();
			
	        data1 = extras.getBoolean("data 1");
			data2 = extras.getBoolean("data 2");
			data3 = extras.getBoolean("data 3");
			data4 = extras.getBoolean("data 4");
			data5 = extras.getBoolean("data 5");
			data6 = extras.getBoolean("data 6");
			
			System.out.println("d1 "+data1+" d2 "+data2+" d3 "+data3+" d4 "+data4+" d5 "+data5+" d6 "+data6);
			
			// The type code is "1" to "6" from the first true flag. The button switch below can
			// overwrite it, the same precedence onCreate uses for the image.
			if (data1)
				jo.put("type_of_jam", "1");
			else if(data2)
				jo.put("type_of_jam", "2");
			else if(data3)
				jo.put("type_of_jam", "3");
			else if(data4)
				jo.put("type_of_jam", "4");
			else if(data5)
				jo.put("type_of_jam", "5");
			else if(data6)
				jo.put("type_of_jam", "6");
			
			// A matching button id overwrites type_of_jam set above. For example, "data 1" true
			// with imageButton3 sends "3".
			int caller = getIntent().getIntExtra("button", 0);
			switch (caller)
			{
			case R.id.imageButton1:
				jo.put("type_of_jam", "1");
				break;
			case R.id.imageButton4:
				jo.put("type_of_jam", "4");
				
				break;
			case R.id.imageButton2:
				jo.put("type_of_jam", "2");
				
				break;
			case R.id.imageButton6:
				jo.put("type_of_jam", "6");
				
				break;
			case R.id.imageButton5:
				jo.put("type_of_jam", "5");
				
				break;
			case R.id.imageButton3:
				jo.put("type_of_jam", "3");
				
				break;
			}
			
			// latLng is non-null here because getInfo starts this method only when it is set.
			jo.put("latitude", latLng.latitude);
			jo.put("longitude", latLng.longitude);
			// The telephony device id is used when present; when it is null, the ANDROID_ID
			// setting is sent instead.
			String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (deviceId == null)
			{
				deviceId = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			}
			jo.put("device_id", deviceId);
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constants.reqURL);
			StringEntity se = new StringEntity(jo.toString());
			httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			String resBody = EntityUtils.toString(response.getEntity());
			System.out.println(resBody);
			// A body that is not JSON, or that lacks "err-code", throws into the catch below and
			// shows the generic error dialog.
			final  JSONObject resJo = new JSONObject(resBody);
			// err-code "0" means success. The server message becomes the dialog title, and OK
			// opens JamInfo and closes this screen.
			if(resJo.getString("err-code").equals("0")){
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							
							 AlertDialog.Builder alert = new AlertDialog.Builder(Map.this);

						alert.setTitle(resJo.getString("message"));
						
						alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							dialog.dismiss();
					        startActivity(new Intent(Map.this,JamInfo.class));
					        finish();

						}
					});


					alert.show();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
						// The description is cleared even when reading the message failed and no
						// dialog was shown.
						desc.setText("");
						
					}
				});
				
			}
			else if(resJo.getString("err-code").equals("403"))
	  	    {
				
				 // err-code "403" is handled as a sign-in problem. The builder is made on this
				 // worker thread but shown through runOnUiThread; Sign In opens SignIn and Cancel
				 // only closes the dialog.
				 final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			      
			      alert.setTitle(resJo.getString("message"));
			      alert.setMessage("Please Sign In to report a jam");
		  		  alert.setPositiveButton("Sign In",new DialogInterface.OnClickListener() {
		  		                public void onClick(DialogInterface dialog, int whichButton) 
		  		                {
		  		                	startActivity(new Intent(Map.this,SignIn.class));
		  		                	finish();
		  		                	
		  		                }
		  		            });
		  		  alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
		  		                public void onClick(DialogInterface dialog, int whichButton) {
		  		                	
		  		                	dialog.dismiss();
		  		                	
		  		                }
		  		            });
		  		  
		  		runOnUiThread(new Runnable() {
			      
			      @Override
			      public void run() {
			      		alert.show();
			      		desc.setText("");
			      }
			      });
				
			}
			else{
				// Any other err-code shows the server message. If "message" is missing, the
				// exception is swallowed, nothing is shown and the description is kept.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try{
						AlertDialog.Builder alert = new AlertDialog.Builder(Map.this);

						alert.setMessage(resJo.getString("message"));

						alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						});


						alert.show();
						}
						catch (Exception e)
						{
							
						}
					}
				});
				
			}
			
	  }
      catch(Exception e){
    	 // Reached on network, encoding or JSON failures from the request. The dialog goes through
    	 // runOnUiThread because this code runs on the worker thread.
    	 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(Map.this);
				alert.setMessage("An error occurred while reporting the jam. Kindly try again later.");
				alert.setPositiveButton("OK", null);
				alert.show();
			}
		});
		e.printStackTrace();
	}
	}
	
	/**
	 * Radius 15000 m around the same centre coordinates onMapClick measures from. Keeping both
	 * pairs equal is what makes the drawn area match the accepted area.
	 */
	private void drawCircle() {
        
        circle = gMap.addCircle(new CircleOptions()
                .center(new LatLng(30.75293,76.78001))
                .radius(15000)
                .strokeWidth(2)
                .strokeColor(getResources().getColor(R.color.black)));
        
    }
	
	/**
	 * Shown for taps outside the circle. It is not cancellable, so only Ok closes it.
	 */
	private void showAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(Map.this);

        alert.setCancelable(false);
        alert.setTitle("Tricity app");
      
        alert.setMessage("Kindly select jam location within tricity only.");
        alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	
                	dialog.dismiss();
                	
                }
            });

        alert.show();
		
	}
	
	/**
	 * Blocking HTTP lookup that turns coordinates into an address string; it is called from
	 * doInBackground so the wait happens off the UI thread.
	 */
	public static class ReverseGeocode {
		public static String getFromLocation(double lat, double lng, int maxResult) {
			// Coordinates go into the query as "latlng=<lat>,<lng>". For example, lat 12.5 and lng
			// 45.25 give "?latlng=12.5,45.25&sensor=false".
			String address = Constants.geocodeURL + "?latlng=" + lat + "," + lng + "&sensor=false";
			HttpGet httpGet = new HttpGet(address);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();
			String formattedAddress = "";

			try {
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				BufferedReader stream = new BufferedReader(new InputStreamReader(
						entity.getContent()));
				String line = null;
				// Lines are joined with no separators, which the JSON parser does not need.
				while ((line = stream.readLine()) != null) {
					stringBuilder.append(line);
				}
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();

			// Returns "" when the request failed (an empty body fails to parse), the status is not
			// OK, or results is empty (getJSONObject(0) throws). Submit treats "" like an address
			// still being fetched.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject = new JSONObject(stringBuilder.toString());
				String status = jsonObject.getString("status");
				if ("OK".equalsIgnoreCase(status)) {
					JSONArray results = jsonObject.getJSONArray("results");
					// Only the first result's formatted_address is used.
					JSONObject result = results.getJSONObject(0);
					formattedAddress = result.getString("formatted_address");
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}

			return formattedAddress;
		}
	}
	
	/**
	 * Runs one address lookup per accepted tap. Only a task whose point is still latLng when it
	 * finishes applies its result.
	 */
	private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
		Context mContext;
		LatLng point;

		public ReverseGeocodingTask(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected String doInBackground(LatLng... params) {
			// Keeps the exact object passed in, so onPostExecute can compare it to latLng by
			// reference.
			point = params[0];
			double latitude = params[0].latitude;
			double longitude = params[0].longitude;

			// Finding address using reverse geocoding...
			String addressText = ReverseGeocode.getFromLocation(latitude, longitude,1);
			System.out.println("address: "+addressText);

			return addressText;
		}

		@Override
		protected void onPostExecute(String addressText) {

			// A later tap has moved or cleared the point, so this address is not its.
			if (point != latLng) {
				return;
			}
			selectedLocAddress = addressText;
			System.out.println("selected location address: "+selectedLocAddress);

			// Uses the same flag-then-button precedence as onCreate to choose the pin icon. Each
			// pin is titled with the address, which may be empty.
			Bundle extras = getIntent().getExtras();

			data1 = extras.getBoolean("data 1");
			data2 = extras.getBoolean("data 2");
			data3 = extras.getBoolean("data 3");
			data4 = extras.getBoolean("data 4");
			data5 = extras.getBoolean("data 5");
			data6 = extras.getBoolean("data 6");

			System.out.println("d1 "+data1+" d2 "+data2+" d3 "+data3+" d4 "+data4+" d5 "+data5+" d6 "+data6);

			if (data1){
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation1)).title(selectedLocAddress));
				
			}
			else if(data2)
			{
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation2)).title(selectedLocAddress));
				
			}
			else if(data3)
			{
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation3)).title(selectedLocAddress));
				
			}
			else if(data4)
			{
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation4)).title(selectedLocAddress));
				
			}
			else if(data5)
			{
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation5)).title(selectedLocAddress));

			}
			else if(data6)
			{
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation6)).title(selectedLocAddress));

			}


			// A missing "button" extra gives 0, so this switch adds no pin and only the flag pin
			// above remains.
			int caller = getIntent().getIntExtra("button", 0);
			
			System.out.println(caller);
			
			switch (caller)
			{

			case R.id.imageButton1:
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation1)).title(selectedLocAddress));
				
				break;
			case R.id.imageButton4:
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation4)).title(selectedLocAddress));

				break;
			case R.id.imageButton2:
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation2)).title(selectedLocAddress));
				
				break;
			case R.id.imageButton6:
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation6)).title(selectedLocAddress));
				
				break;
			case R.id.imageButton5:
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation5)).title(selectedLocAddress));
				
				break;
			case R.id.imageButton3:
				
				gMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

				gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_annotation3)).title(selectedLocAddress));
				
				break;
			}


		}
	}
	
}
