/*
 * Handles Google Cloud Messaging callbacks. Registration and unregistration are relayed to
 * ServerUtilities, and incoming messages, deleted-message notices and errors are echoed through
 * CommonUtilities.displayMessage. An incoming message may carry an extra JSON string whose
 * latitude and longitude are stored in instance fields, which generateNotification then puts into
 * an intent for JamInfo. On API levels above 15 the notification is built with NotificationCompat
 * and a TaskStackBuilder back stack, and on older levels with the Notification constructor. Both
 * paths play a bundled raw sound and set JamInfo.pop to 0.
 */
package com.mirefen.jamalert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService { 
	
	
    
	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
    /**
     * lati and longi hold the coordinates from the last parsed extra for as long as this instance
     * lives, so a message without an extra sends the earlier values, or empty strings if none were
     * parsed.
     */
    String lati="";
	String longi="";
    public GCMIntentService() {
    	
        // The base class takes the sender IDs that GCM registration is tied to.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId)
    {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        CommonUtilities.displayMessage(context, "Registered with GCM");
        // Sends the new registration ID to the app server so it can target this device.
        ServerUtilities.register(context, registrationId);
    }


    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
        Log.i(TAG, "Device unregistered");
        CommonUtilities.displayMessage(context, "nregistered from GCM");
        // The server is asked to drop the ID only when GCMRegistrar has recorded a server
        // registration; otherwise the callback is logged and ignored.
        if (GCMRegistrar.isRegisteredOnServer(context))
        {
        	ServerUtilities.unregister(context, registrationId);
        } else
        {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
        Log.i(TAG, "Received message");
        String message = intent.getStringExtra("message");
        // lat and lng, taken from top-level extras or overwritten from the JSON, are only printed;
        // the notification reads the lati and longi fields instead.
        String lat = intent.getStringExtra("latitude");
        String lng = intent.getStringExtra("longitude");
        System.out.println("message is::::  "+message);
        System.out.println("full values "+intent.getExtras());
        // notifies user
        CommonUtilities.displayMessage(context, message);
        
        if(intent.hasExtra("extra"))
        {
        	try
        	{
        		// If extra is not valid JSON or lacks a key, the JSONException is printed and the
        		// fields keep their old values, except that lati is already updated when only
        		// longitude is missing.
        		JSONObject extra = new JSONObject(intent.getStringExtra("extra"));
        		// lati gets "latitude" and longi gets "longitude", and both are then sent on under
        		// those names.
        		lati = extra.getString("latitude");
        		longi = extra.getString("longitude");
        		lat = lati;
        		lng = longi;
        	} 
        	catch (JSONException e) 
        	{
				e.printStackTrace();
			}
        	
        	System.out.println("latitude: "+lat+" longitude: "+lng);	
        }
        // notifies user
        generateNotification(context,message,"1");
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // total is appended with no separator; for example, 5 deleted messages gives Deleted GCM5.
        String message = "Deleted GCM"+total;
        // notifies user
        CommonUtilities.displayMessage(context, message);
        generateNotification(context, message,"1");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        CommonUtilities.displayMessage(context, "error while unregistering" + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) 
    {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, "error while unregistering" + errorId);
        // Returning the base class result keeps its decision on whether to retry.
        return super.onRecoverableError(context, errorId);
        
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    @SuppressWarnings("deprecation")
	private void generateNotification(Context context, String message,String id) {
        int icon = R.drawable.app_icon;
        long when = System.currentTimeMillis();
        String title = context.getString(R.string.app_name);
        NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // ICE_CREAM_SANDWICH_MR1 is API level 15, so level 16 and up take the NotificationCompat
        // path, and 15 and below use the deprecated constructor with setLatestEventInfo.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
	        System.out.println("for nexus 4");
	        
	        Intent notificationIntent = new Intent(context, JamInfo.class);
	    	notificationIntent.putExtra("longi",longi);
			notificationIntent.putExtra("lati",lati);
			notificationIntent.putExtra("pushCheck","1");
	    	// The sound URI names the raw resource by its integer ID under the app's package.
	    	String sound="android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound;
	    	
				NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(context)
				        .setSmallIcon(icon)
				        .setContentTitle(title)
				        .setContentText(message)
				        .setWhen(when)
				        .setDefaults(Notification.DEFAULT_LIGHTS)
				        .setAutoCancel(true)
				        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				        .setSound(Uri.parse(sound));
				
				
				// The stack builder object will contain an artificial back stack for the
				// started Activity.
				// This ensures that navigating backward from the Activity leads out of
				// your app to the Home screen.
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				// Adds the back stack for the Intent (but not the Intent itself)
				stackBuilder.addParentStack(JamInfo.class);
				// Adds the Intent that starts the Activity to the top of the stack
				stackBuilder.addNextIntent(notificationIntent);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
				// PendingIntent, whose extras are replaced by the newest lati and longi.
				PendingIntent resultPendingIntent =
				        stackBuilder.getPendingIntent(
				            0,
				            PendingIntent.FLAG_UPDATE_CURRENT
				        );
				mBuilder.setContentIntent(resultPendingIntent);
				// The fixed ID 0 makes each new message replace the previous notification instead
				// of adding another.
				notificationManager.notify(0, mBuilder.build());
	
				JamInfo.pop = 0;
        }else
        {
        	Intent notificationIntent = new Intent(context, JamInfo.class);
	    	Notification notification = new Notification(icon, message, when);
	    	JSONObject jobj=new JSONObject();
        	
        	try
        	{
        		// The JSON object holding id is only printed and is not attached to the intent.
        		jobj.put("id",id);
        	} 
        	catch (JSONException e) {
				e.printStackTrace();
			}
        	System.out.println("json object"+jobj.toString());
        	
	    	// NEW_TASK lets the activity start from outside an activity context; CLEAR_TOP with
	    	// SINGLE_TOP reuses a JamInfo already at the top and delivers the intent to
	    	// onNewIntent rather than creating another.
	    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    	notificationIntent.putExtra("longi",longi);
			notificationIntent.putExtra("lati",lati);
			notificationIntent.putExtra("pushCheck","1");
	    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	notification.setLatestEventInfo(context, title, message, pendingIntent);
	    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    	notification.defaults |= Notification.DEFAULT_LIGHTS;
	    	notification.sound=Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
	    	// The ID is the current time cut to an int, so on this path each message gets its own
	    	// entry; they still share request code 0, so an older entry opens with the latest
	    	// coordinates.
	    	notificationManager.notify((int) System.currentTimeMillis(), notification);
	    	JamInfo.pop=0;
        }
    }
}
