package de.bririlix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;

import de.cellular.lib.backend.events.EventBus;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.events.FavoritesChangedEvent;
import de.bririlix.data.FavoriteManager;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.utils.DateUtils;

import java.util.List;

/**
 * The BootReceiver restores available alarms, if the system gets rebooted
 *
 */
public class FavoriteBootReceiver extends BroadcastReceiver
{
	private Context context;

	/**
	 * Reads all favorites and restores only the active reminders.
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Kept so the event handler can reach a context after onReceive has returned.
		this.context = context;
		//the favorites may not be loaded yet, so we also listen on the eventbus
		EventBus.getInstance().register(this);
		restoreAlarms();
	}

	private void restoreAlarms()
	{
		FavoriteManager favoriteManager = FavoriteManager.getInstance(context);
		List<FavoriteData> favorites    = favoriteManager.getFavoriteData();
		// A null list means the favorites are not loaded yet; the receiver then stays registered
		// and retries when a FavoritesChangedEvent arrives.
		if (favorites != null)
		{
			for (FavoriteData favorite : favorites)
			{
				//need to skip expired alarms and favorites without reminder
				if (!DateUtils.isExpired(favorite.getBroadcast(), context)
					&& System.currentTimeMillis() < favorite.getReminderTime()     //filter expired alarms
					&& favorite.getReminderType() != EFavoriteType.FAVORITE_NO_REMINDER)
				{
					// Only favorites whose broadcast is not expired, whose reminder time is still
					// in the future and which have a reminder type get an alarm again.
					favoriteManager.setAlarm(favorite);
				}
			}
			//unregister from EventBus
			EventBus.getInstance().unregister(this);
		}
	}

	/**
	 * Receiver method that will restore the alarms.
	 *
	 * @param favoritesChangedEvent the FavoritesChangedEvent that has been pushed to EventBus
	 */
	@Subscribe
	public void onFavoritesLoaded(FavoritesChangedEvent favoritesChangedEvent)
	{
		// Runs the same filter again once the favorites are available; each event can set the same
		// alarms again until the list is non-null.
		restoreAlarms();
	}

}
