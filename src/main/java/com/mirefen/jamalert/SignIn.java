/*
 * Signs the user in, or lets them skip. The click handler first checks that both fields are filled
 * and then that a network is connected. Only when both pass does it call login, which posts the
 * credentials on a worker thread and returns to the UI thread to either store the token and open
 * JamInfo or show the backend's message. A successful login and Skip both start JamInfo and finish
 * this screen.
 */
package com.mirefen.jamalert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Email and password sign-in against the backend; the token is kept in the "jam" preferences.
 * Skip goes on to the map without one.
 */
public class SignIn extends Activity {
	EditText email;
	EditText password;
	Button signIn;
	Button skip;
	SharedPreferences prefs;
	ConnectionDetector conDec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);

		prefs = getApplicationContext().getSharedPreferences("jam", MODE_PRIVATE);
		conDec = new ConnectionDetector(SignIn.this);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		signIn = (Button) findViewById(R.id.signInButton);
		skip = (Button) findViewById(R.id.skipButton);

		signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The email is trimmed for this check and for the request, but the password is
				// not, so a password of three spaces passes the check and is sent as is.
				if (email.getText().toString().trim().length() == 0
						|| password.getText().toString().length() == 0) {
					showAlert("Kindly enter both email and password.");
				} else if (!conDec.isConnectingToInternet()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(SignIn.this);
					alert.setTitle("Internet connection unavailable.");
					alert.setMessage("You must be connected to an internet connection via WI-FI or Mobile Connection.");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// OK only opens the wireless settings. Nothing retries afterwards, so
							// the user has to press Sign In again.
							startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
						}
					});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					alert.show();
				} else {
					login(email.getText().toString().trim(), password.getText().toString());
				}
			}
		});

		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SignIn.this, JamInfo.class));
				finish();
			}
		});
	}

	/**
	 * Sends the login on a worker thread behind a progress dialog; the answer is handled on the
	 * UI thread.
	 */
	private void login(final String mail, final String pass) {
		// The dialog cannot be dismissed by the user. Both the success path and the failure path
		// below dismiss it, each from the UI thread, because views may not be touched from the
		// worker thread.
		final ProgressDialog dialog = ProgressDialog.show(SignIn.this, "Please Wait", "Loading ....", true);
		Thread loginThread = new Thread() {
			public void run() {
				try {
					JSONObject jo = new JSONObject();
					jo.put("method", "login");
					jo.put("email", mail);
					jo.put("password", pass);
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(Constants.reqURL);
					httppost.setEntity(new StringEntity(jo.toString()));
					HttpResponse response = httpclient.execute(httppost);
					final JSONObject resJo = new JSONObject(EntityUtils.toString(response.getEntity()));
					// getString throws when the reply has no err-code, so a malformed reply ends
					// at the generic error alert rather than at the server-message alert.
					final String errCode = resJo.getString("err-code");
					runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							if (errCode.equals("0")) {
								// commit writes synchronously, so the token is in the "jam"
								// preferences before JamInfo starts.
								prefs.edit().putString("token", resJo.optString("token")).commit();
								startActivity(new Intent(SignIn.this, JamInfo.class));
								finish();
							} else {
								showAlert(resJo.optString("message"));
							}
						}
					});
				} catch (Exception e) {
					// Connection, HTTP and JSON failures all land here and share one generic
					// message.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
							showAlert("An error occurred while fetching data from server. Kindly try again later.");
						}
					});
				}
			}
		};
		loginThread.start();
	}

	/**
	 * The OK listener is empty, so pressing it only closes the dialog.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(SignIn.this);
		alert.setMessage(message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}
}
