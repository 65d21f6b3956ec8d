/*
 * Handles each reminder broadcast by asking Calculator whether the user is awake at the current
 * time. If not, it returns without posting anything. Otherwise it builds a notification whose tap
 * opens MainActivity and posts it. On API 26 and later the channel is registered first, because a
 * notification posted there must name a channel.
 */
package su.daltavia.waterbalance.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

import su.daltavia.waterbalance.R;
import su.daltavia.waterbalance.activities.MainActivity;
import su.daltavia.waterbalance.utils.Calculator;

/**
 * Receives the reminder alarm set by MainActivity.restartNotify and, while the user is awake,
 * posts a notification that opens MainActivity.
 */
public class DrinkNotification extends BroadcastReceiver {

	private static final String CHANNEL_ID = "drink_reminder";
	/**
	 * One fixed id, so each new reminder replaces the one still shown instead of stacking beside
	 * it.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!new Calculator(context).isUserAwake(new Date())) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent mainIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists does not add a second one, so repeating
			// this on every broadcast is harmless.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Напоминания о питье",
					NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.notification_title))
				.setContentText(context.getString(R.string.notification_text))
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
