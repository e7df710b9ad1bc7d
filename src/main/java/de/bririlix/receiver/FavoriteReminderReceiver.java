package de.bririlix.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.bririlix.R;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.FavoriteManager;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.service.FavoriteJobIntentService;
import de.bririlix.utils.DateUtils;
import de.bririlix.lib.data.DOBroadcastEntity;

/**
 * Received when a favorite alarm has been triggered.
 * Will ask the FavoriteManager for the favorite of the alarm.
 * Will create a new Notification with all necessary information for it.
 *
 */
public class FavoriteReminderReceiver extends BroadcastReceiver
{
	/**
	 * Logging helper constant.
	 */
	private static final String TAG = FavoriteReminderReceiver.class.getSimpleName();

	private Context context;

	private long broadcastId;

	/**
	 * Creates the notification.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "onReceive");
		this.context = context;
		//check for right intent
		if (".action.ACTION_FAVORITE_ALARM".equals(intent.getAction()))
		{
			//receive the ID and get the favorite for it if there was data passed
			broadcastId = intent.getLongExtra("favorite_broadcast_id_extra", -1L);
			Log.d(TAG, "Broadcast ID: " + broadcastId);
			// -1 is the default when the intent carries no id, so no lookup is made.
			if (broadcastId != -1L)
			{
				FavoriteData favoriteData = FavoriteManager.getInstance(this.context).getFavorite(broadcastId);
				Log.d(TAG, "FavoriteData: " + favoriteData);
				// A null favorite may just mean the data is not loaded yet in this process; the
				// service then reads it from the database.
				if (favoriteData != null)
				{
					//notify the user
					showNotification(favoriteData);
				}
				else
				{
					FavoriteJobIntentService.enqueueWork(context, FavoriteJobIntentService.class, FavoriteJobIntentService.JOB_ID, intent);
				}
			}
		}
	}

	private void showNotification(FavoriteData favoriteData)
	{
		// Without a context no strings or services can be reached.
		if (context != null)
		{
			String title = context.getString(R.string.notify_content_title);
			DOBroadcastEntity broadcast = favoriteData.getBroadcast();
			String time = DateUtils.formatTime(broadcast.getTimestart());
			// The message is built from the broadcaster name, the formatted start time and the
			// headline, in that order.
			String content = context.getString(R.string.notify_content_msg, broadcast.getBroadcasterName(), time, broadcast.getHeadLine());
			//get settings whether the device is a phone or a tablet
			boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
			//create the intent with the matching Home Activity class
			Intent intent = new Intent(context, isTablet ? HomeActivityTablet.class : HomeActivity.class);
			intent.putExtra("de.bririlix.DETAILS", broadcast);
			intent.putExtra("de.bririlix.FROM_NOTIFICATION", true);
			//the request code needs to be the broadcast id
			int code = (int) broadcast.getId();
			//create the pendingintent
			PendingIntent pendingIntent = PendingIntent.getActivity(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			//get default notification sound
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			//create the notification
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_favorites_id));
			// The same code is used as request code and notification id, so a second reminder for
			// the same broadcast replaces the first one and its pending intent.
			notificationBuilder.setWhen(System.currentTimeMillis())
				.setTicker(title)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.ic_stat_action_notification)
				.setContentTitle(title)
				.setSound(alarmSound)
				.setContentText(content);
			//display the notification
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(code, notificationBuilder.build());
		}
	}

}
