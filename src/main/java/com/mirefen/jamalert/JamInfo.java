/*
 * Shows traffic jam alerts from a server as map markers, with a time filter and an optional banner
 * for an alert that came by push. onCreate wires the views and map, then calls getInfo. getInfo
 * checks connectivity, clears the map and runs getList on a worker thread behind a progress
 * dialog. getList posts a JSON request and hands marker creation to the UI thread through
 * addMarker, honouring the timeBtnCheck value the filter buttons set. The static flags
 * openedFromPush, pop and loginCheck are shared by every instance of this screen.
 */
package com.mirefen.jamalert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class JamInfo extends FragmentActivity {
	ListView lView;
	ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
	ImageButton back;
	ImageButton delete;
	Activity act;
	GoogleMap gMap;
	JSONObject obj;
	String[] sbMain = null;
	ConnectionDetector conDec;
	/**
	 * getList sets this to 1 when the reply's login_requred is "true", otherwise 0; being static,
	 * it keeps the last reply's value across instances.
	 */
	static int loginCheck = 0;
	TextView tv;
	TextView pushDetail;
	ImageView pushImg;
	ImageView cross;
	ImageButton refreshBT;
	ImageButton filterBT;
	LinearLayout pushLay;
	SimpleDateFormat sdf;
	String nowText;
	String currentDateandTime;
	String currentDateandTime1;
	String currentDateandTime3;
	Date referenceDatealert;
	Calendar cal;
	Calendar cal1;
	Calendar cal3;
	Date referenceDate;
	Date referenceDate1;
	Date referenceDate3;
	LatLng latLng;
	Marker marker;
	/**
	 * The default camera target, replaced when the launching intent carries a non-empty "lati"
	 * extra; both strings are parsed with Double.parseDouble when the camera moves.
	 */
	String lati = "30.733317";
	String longi = "76.779418";
	String selectedLocAddress;
	/**
	 * Static, so once a push launch sets it to 1, the next JamInfo created finishes at once in
	 * onCreate and resets it to 0.
	 */
	static int openedFromPush=0;
	/**
	 * Static; the push banner in getList is shown only while this is 0, and showing it sets it
	 * back to 1.
	 */
	static int pop=1;//for checking that alert has ever received or not
	Date now;
	Calendar c,c1,c3,cd;
	TextView tv7;
	EasyTracker easyTracker;

	/**
	 * Registers this screen with the analytics tracker under the name set in "&cd"; onStop closes
	 * the matching activity session.
	 */
	protected void onStart() {
		super.onStart();
		easyTracker = EasyTracker.getInstance(JamInfo.this); 
    	easyTracker.set("&cd", "Jam Info Screen");
    	easyTracker.activityStart(this);
	}
	protected void onStop() {
		super.onStop();
	    easyTracker = EasyTracker.getInstance(JamInfo.this);
	    easyTracker.activityStop(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen created while the flag is set closes immediately and clears it, so only the one
		// creation after a push launch is skipped.
		if (openedFromPush == 1) {
			finish();
			openedFromPush = 0;
		} else {
			setContentView(R.layout.jam_list_new);
			// The preferences named "jam" supply the token that getList sends.
			prefs = getApplicationContext().getSharedPreferences("jam", MODE_PRIVATE);
			refreshBT=(ImageButton)findViewById(R.id.refresh);
			filterBT = (ImageButton) findViewById(R.id.filter);
			pushLay = (LinearLayout) findViewById(R.id.pushMsgLay);
			pushDetail = (TextView) findViewById(R.id.pushDetail);
			cross = (ImageView) findViewById(R.id.crossBtn);
			pushImg = (ImageView) findViewById(R.id.pushImg);
			
			tv7 = (TextView) findViewById(R.id.tvJamInfo);
			Typeface font2 = Typeface.createFromAsset(getAssets(),
					"Antipasto.ttf");
			tv7.setTypeface(font2);

			cameraLL = (LinearLayout) findViewById(R.id.cameraLL);
			up = AnimationUtils.loadAnimation(this, R.drawable.rail_from_bottom);
			down = AnimationUtils.loadAnimation(this,R.drawable.rail_to_bottom);
			thirtymin= (Button)findViewById(R.id.thirtymin);
			onehour=(Button)findViewById(R.id.onehour);
			threehour=(Button)findViewById(R.id.threehour);
			allAlert=(Button)findViewById(R.id.all);
			cancel=(Button)findViewById(R.id.cancel);
			tv = (TextView) findViewById(R.id.textView1);

			Typeface font1 = Typeface.createFromAsset(getAssets(),
					"Antipasto.ttf");
			thirtymin.setTypeface(font1);
			onehour.setTypeface(font1);
			threehour.setTypeface(font1);
			allAlert.setTypeface(font1);
			cancel.setTypeface(font1);
			tv.setTypeface(font1);

			conDec = new ConnectionDetector(JamInfo.this);
			try {
				SupportMapFragment smf = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map_jaminfo));
				// A null map returns from onCreate here, so no data loads and no button listener
				// is attached. An exception from the lookup is swallowed instead, and setup
				// continues.
				gMap = smf.getMap();
				if (gMap == null) {
					return;
				} else {
					gMap.setMyLocationEnabled(true);
					gMap.setTrafficEnabled(true);
				}
			} catch (Exception e1) {
			}
			if(getIntent().getStringExtra("lati")!=null && !getIntent().getStringExtra("lati").equals("")){
			// The camera target below uses the pushed "lati" and "longi".
			lati = getIntent().getStringExtra("lati");
			longi = getIntent().getStringExtra("longi");
			}
			// Marks this launch so that the next JamInfo creation finishes at once; getList
			// separately checks the "pushCheck" value to decide on the banner.
			if (getIntent().hasExtra("pushCheck")) {
				openedFromPush = 1;
			}
			getInfo();
			cross.setOnClickListener(crossBtnListener);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Each time button hides the filter panel with the slide-down animation, stores its
			// code in timeBtnCheck and reloads: 1 keeps alerts under 30 minutes old, 2 under 60, 3
			// under 180, and 4 sets no limit.
			thirtymin.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					cameraLL.setAnimation(down);
					cameraLL.startAnimation(down);
					cameraLL.setVisibility(View.GONE);
					timeBtnCheck=1;
					getInfo();
				}
			});
			onehour.setOnClickListener(new OnClickListener() {
			
				public void onClick(View arg0) {
					cameraLL.setAnimation(down);
					cameraLL.startAnimation(down);
					cameraLL.setVisibility(View.GONE);
					timeBtnCheck=2;
					getInfo();
				}
			});
			threehour.setOnClickListener(new OnClickListener() {
			
				public void onClick(View arg0) {
					cameraLL.setAnimation(down);
					cameraLL.startAnimation(down);
					cameraLL.setVisibility(View.GONE);
					timeBtnCheck=3;
					getInfo();
				}
			});
			
			allAlert.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					cameraLL.setAnimation(down);
					cameraLL.startAnimation(down);
					cameraLL.setVisibility(View.GONE);
					timeBtnCheck=4;
					getInfo();
				}
			});		
			// Hides the panel without changing timeBtnCheck or reloading.
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					cameraLL.setAnimation(down);
					cameraLL.startAnimation(down);
					cameraLL.setVisibility(View.GONE);
				}
			});
			refreshBT.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0)
				{
					getInfo();
				}
			});
			// Opens the filter panel only when it is hidden; a tap while it shows does nothing.
			filterBT.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					if (cameraLL.getVisibility() == View.GONE) {
						cameraLL.setAnimation(up);
						cameraLL.startAnimation(up);
						cameraLL.setVisibility(View.VISIBLE);
					}

				}
			});
			try {

				// Centres the map on the parsed coordinates at zoom 14. A parse failure or a null
				// map lands in the empty catch, which leaves the camera unmoved and the
				// info-window listener unset.
				CameraPosition cp = new CameraPosition.Builder()
						.target(new LatLng(Double.parseDouble(lati),
								Double.parseDouble(longi))).zoom(14).build();
				gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
				gMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

					// Passes the marker's position as strings, plus its title and snippet, to
					// Detail, then closes this screen.
					public void onInfoWindowClick(Marker marker) {
						Intent i = new Intent(JamInfo.this, Detail.class);
						i.putExtra("lat", "" + marker.getPosition().latitude);
						i.putExtra("lng", "" + marker.getPosition().longitude);
						i.putExtra("title", marker.getTitle().toString());
						i.putExtra("detail", marker.getSnippet().toString());

						startActivity(i);
						JamInfo.this.finish();
					}
				});

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Hides the push banner that getList may have shown.
	 */
	OnClickListener crossBtnListener = new OnClickListener()
	{

		public void onClick(View v) {
		pushLay.setVisibility(View.GONE);
			
		}
	};
	/**
	 * Stays 0 until a time button is pressed; like 4, that draws every alert.
	 */
	int timeBtnCheck;
	private LinearLayout cameraLL;
	private Animation up;
	private Animation down;
	Button thirtymin;
	Button onehour;
	Button threehour;
	Button allAlert;
	Button cancel;
	long diff1,diff3,diff30;
	long diffHours,diffHours1,diffHours3,diffHours30;
	long diffMinutes1,diffMinutes3,diffMinutes30;
	SharedPreferences prefs;
	

	/**
	 * With no connection, shows a dialog whose OK opens wireless settings, and loads nothing.
	 * Otherwise it clears all markers first, so a reload or a filter change redraws from scratch,
	 * then runs getList on a separate thread. The handler, created here on the UI thread,
	 * dismisses the progress dialog once getList returns.
	 */
	@SuppressLint("HandlerLeak")
	public void getInfo() {
		if (!conDec.isConnectingToInternet()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(JamInfo.this);
			alert.setTitle("Internet connection unavailable.");
			alert.setMessage("You must be connected to an internet connection via WI-FI or Mobile Connection.");
			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							startActivity(new Intent(
									"android.settings.WIRELESS_SETTINGS"));
						}
					});
			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alert.show();
		} else {

			final ProgressDialog dialog = ProgressDialog.show(JamInfo.this,
					"Please Wait", "Loading ....", true);
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					dialog.dismiss();
				}
			};

			gMap.clear();
			Thread checkUpdate = new Thread() {
				public void run() {
					getList();
					handler.sendEmptyMessage(0);
				}
			};
			checkUpdate.setPriority(Thread.MAX_PRIORITY);
			checkUpdate.start();
		}
	}

	/**
	 * Runs on the worker thread started by getInfo. It sends {"method":"list_alerts"}, plus the
	 * stored token when there is one, as the body of a POST to Constants.reqURL, then parses the
	 * reply as JSON. A failure in the request or the parsing shows a generic error dialog; an
	 * err-code other than "0" shows the server's "error" text instead.
	 */
	public void getList() 
	{
		// On API levels above Gingerbread, sets a StrictMode policy for the calling thread that
		// permits every check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

		try {

			JSONObject jo = new JSONObject();
			jo.put("method", "list_alerts");
			// An empty or absent token leaves the key out of the request.
			if(!prefs.getString("token", "").equals("")){
				jo.put("token", prefs.getString("token", ""));
			}
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Constants.reqURL);
			httppost.setEntity(new StringEntity(jo.toString()));
			HttpResponse response = httpclient.execute(httppost);
			String responseData = EntityUtils.toString(response.getEntity());
			final JSONObject resJo = new JSONObject(responseData);
			// getString throws when login_requred is missing, which sends the whole reply to the
			// generic error dialog.
			if(resJo.getString("login_requred").equals("true")){
				loginCheck = 1;
			}else{
				loginCheck = 0;
			}

			if(resJo.getString("err-code").equals("0")){
			// Formatting with sdf and parsing back drops the milliseconds, so now and each report
			// date, read with the same pattern and default time zone, compare at whole-second
			// precision.
			now = new Date();
			cd = Calendar.getInstance();
			cd.setTime(now);
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			nowText = sdf.format(cd.getTime());
			now = sdf.parse(nowText);

			// Marker and view changes go through the UI thread; this runnable reads the resJo, sdf
			// and now that this call set.
			runOnUiThread(new Runnable() {
				public void run() {

					try {
						JSONArray ja = resJo.getJSONArray("alerts");
						for (int i = 0; i < ja.length(); i++) {
							// A malformed alert is skipped, so the ones after it are still shown.
							try {
								obj = ja.getJSONObject(i);
								String alertDate = obj.get("date_of_report")
										.toString();

								Date reportDate = sdf.parse(alertDate);
								// Whole minutes since the report, cut down by integer division. A
								// report 45.5 minutes old gives 45: under filter 1, 45 >= 30 stops
								// here; under filter 2, 45 < 60 draws it.
								long diffMinutes = (now.getTime() - reportDate
										.getTime()) / (60 * 1000);
								// the first alert outside the chosen time filter ends the update
								if (((timeBtnCheck==1) &&  diffMinutes>=30) || ((timeBtnCheck==2) &&  diffMinutes>=60) || ((timeBtnCheck==3) &&  diffMinutes>=180)) {
									// Returning leaves run(), so the remaining alerts and the push
									// banner below are skipped too.
									return;
								}
								// type_of_jam may arrive as a JSON number or a string; joining it
								// to "" turns either into text for parseInt.
								addMarker(obj.getString("latitude"),
										obj.getString("longitude"),
										obj.getString("title"),
										obj.getString("detail"),
										Integer.parseInt(""
												+ obj.get("type_of_jam")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The banner appears only for a launch whose "pushCheck" extra is the
						// string "1", and only while pop is 0.
						if (getIntent().getStringExtra("pushCheck") != null
								&& getIntent().getStringExtra("pushCheck")
										.equals("1")) 
						{
							if(pop==0)
							{
								pop=1;
								pushLay.setVisibility(View.VISIBLE);
								// The banner always describes the first alert in the array; an
								// empty array throws into the outer catch, and a type outside 1 to
								// 6 leaves the image unchanged.
								obj = ja.getJSONObject(0);
								pushDetail.setText(obj.getString("title"));
								int typeJam = Integer.parseInt(""
										+ obj.get("type_of_jam"));
								if (typeJam == 1) {
									pushImg.setBackgroundResource(R.drawable.pin_annotation1);
								} else if (typeJam == 2) {
									pushImg.setBackgroundResource(R.drawable.pin_annotation2);
								} else if (typeJam == 3) {
									pushImg.setBackgroundResource(R.drawable.pin_annotation3);
								} else if (typeJam == 4) {
									pushImg.setBackgroundResource(R.drawable.pin_annotation4);
								} else if (typeJam == 5) {
									pushImg.setBackgroundResource(R.drawable.pin_annotation5);
								} else if (typeJam == 6) {
									pushImg.setBackgroundResource(R.drawable.pin_annotation6);
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			}else{
				// Server-side failure: shows the reply's "error" text. If that key is missing, the
				// exception is only logged and no dialog appears.
				runOnUiThread(new Runnable() {
					
					public void run() {
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(
						 		JamInfo.this);
							alert.setMessage(resJo.getString("error"));
							alert.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
							});
							alert.show();
						} catch (Exception e) {
							
							e.printStackTrace();
						}
				    }
				});
			}

		} catch (Exception e) {
			// Reached for network, HTTP or JSON failures, including a missing err-code or
			// login_requred key, and for a failed date parse before the UI work is posted.
			runOnUiThread(new Runnable() {
				
				public void run() {
					try {
						AlertDialog.Builder alert = new AlertDialog.Builder(
					 		JamInfo.this);
						alert.setMessage("An error occurred while fetching data from server. Kindly try again later.");
						alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
								int whichButton) {
							 
							}
						});
						alert.show();
					} catch (Exception e) {
					}
			    }
			});
			e.printStackTrace();
		}
	}

	
	/**
	 * Adds one marker at the parsed coordinates, with the icon picked by set: 1 to 6 each map to
	 * the pin_annotation drawable of that number, and any other value adds nothing. The snippet is
	 * set on the Marker that addMarker returns. A coordinate that is not a number throws
	 * NumberFormatException back to getList's per-alert catch.
	 */
	private void addMarker(String lati, String longi, String title,
			String desc,int set) {
		if (set == 1) {
			gMap.addMarker(new MarkerOptions().position(
					new LatLng(Double.parseDouble(lati), Double
							.parseDouble(longi))).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pin_annotation1))
					.title(title)).setSnippet(desc);
		} else if (set == 2) {
			gMap.addMarker(new MarkerOptions().position(
					new LatLng(Double.parseDouble(lati), Double
							.parseDouble(longi))).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pin_annotation2))
					.title(title)).setSnippet(desc);
		} else if (set == 3) {
			gMap.addMarker(new MarkerOptions().position(
					new LatLng(Double.parseDouble(lati), Double
							.parseDouble(longi))).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pin_annotation3))
					.title(title)).setSnippet(desc);
		}else if (set == 4) {
			gMap.addMarker(new MarkerOptions().position(
					new LatLng(Double.parseDouble(lati), Double
							.parseDouble(longi))).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pin_annotation4))
					.title(title)).setSnippet(desc);
		} else if (set == 5) {
			gMap.addMarker(new MarkerOptions().position(
					new LatLng(Double.parseDouble(lati), Double
							.parseDouble(longi))).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pin_annotation5))
					.title(title)).setSnippet(desc);
		}
		else if (set == 6) {
			gMap.addMarker(new MarkerOptions().position(
					new LatLng(Double.parseDouble(lati), Double
							.parseDouble(longi))).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pin_annotation6))
					.title(title)).setSnippet(desc);
		}
	}

	public void btMap(View v) {

	}

	/**
	 * A public void method taking a View, as an android:onClick layout handler needs; it opens
	 * Info without finishing this screen.
	 */
	public void btInfo(View v) {
		startActivity(new Intent(JamInfo.this, Info.class));
	}

	/**
	 * Opens Report, leaving this screen on the back stack.
	 */
	public void btReport(View v) {
		startActivity(new Intent(JamInfo.this, Report.class));
	}

	/**
	 * Opens Setting, leaving this screen on the back stack.
	 */
	public void btSetting(View v) {
		startActivity(new Intent(JamInfo.this, Setting.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
