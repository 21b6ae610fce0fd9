package com.mirefen.jamalert;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Despite its name, this is an AppWidgetProvider. It sets click targets on every placed widget.
 */
public class WidgetActivity extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Runs once per widget instance. An empty id array changes nothing.
		for (int i = 0; i < appWidgetIds.length; i++) {
			int id = appWidgetIds[i];
			System.out.println("id : " + id);

			// Report Today Jam
			Intent repIntent = new Intent(context, Report.class);
			// Each PendingIntent uses its own request code, 0 to 6. The Map intents differ only in
			// their extras, and extras are not compared when matching PendingIntents. With one
			// shared code, FLAG_UPDATE_CURRENT would overwrite the earlier extras.
			PendingIntent repPend = PendingIntent.getActivity(context, 0,
					repIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_main_1);
			views.setOnClickPendingIntent(R.id.repClear, repPend);
			appWidgetManager.updateAppWidget(id, views);

			// Data
			Intent intent = new Intent(context, Map.class);
			// Each Map button gets a different boolean extra key, "data 1" to "data 6". This key
			// is the only thing that sets the intents apart.
			intent.putExtra("data 1", true);
			PendingIntent Pend1 = PendingIntent.getActivity(context, 1, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Attach an on-click listener to the button on the same views, since each full
			// update replaces the one before it
			views.setOnClickPendingIntent(R.id.imageButton1, Pend1);
			appWidgetManager.updateAppWidget(id, views);

			// Data
			Intent intent2 = new Intent(context, Map.class);
			intent2.putExtra("data 2", true);
			PendingIntent Pend2 = PendingIntent.getActivity(context, 2,
					intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			// Attach an on-click listener to the button on the same views
			views.setOnClickPendingIntent(R.id.imageButton2, Pend2);
			appWidgetManager.updateAppWidget(id, views);

			// Data
			Intent intent3 = new Intent(context, Map.class);
			intent3.putExtra("data 3", true);
			PendingIntent Pend3 = PendingIntent.getActivity(context, 3,
					intent3, PendingIntent.FLAG_UPDATE_CURRENT);
			// Attach an on-click listener to the button on the same views
			views.setOnClickPendingIntent(R.id.imageButton3, Pend3);
			appWidgetManager.updateAppWidget(id, views);

			// Data
			Intent intent4 = new Intent(context, Map.class);
			intent4.putExtra("data 4", true);
			PendingIntent Pend4 = PendingIntent.getActivity(context, 4,
					intent4, PendingIntent.FLAG_UPDATE_CURRENT);
			// Attach an on-click listener to the button on the same views
			views.setOnClickPendingIntent(R.id.imageButton4, Pend4);
			appWidgetManager.updateAppWidget(id, views);

			// Data
			Intent intent5 = new Intent(context, Map.class);
			intent5.putExtra("data 5", true);
			PendingIntent Pend5 = PendingIntent.getActivity(context, 5,
					intent5, PendingIntent.FLAG_UPDATE_CURRENT);
			// Attach an on-click listener to the button on the same views
			views.setOnClickPendingIntent(R.id.imageButton5, Pend5);
			appWidgetManager.updateAppWidget(id, views);

			// Data
			Intent intent6 = new Intent(context, Map.class);
			intent6.putExtra("data 6", true);
			PendingIntent Pend6 = PendingIntent.getActivity(context, 6,
					intent6, PendingIntent.FLAG_UPDATE_CURRENT);
			// Attach an on-click listener to the button on the same views
			views.setOnClickPendingIntent(R.id.imageButton6, Pend6);
			appWidgetManager.updateAppWidget(id, views);
		}

	}

	/**
	 * This only defers to the base class. Removing the super call would drop its handling.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * The base onReceive dispatches broadcasts to onUpdate and onDeleted. Keep the super call or
	 * those callbacks stop.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		super.onReceive(context, intent);
	}

}
