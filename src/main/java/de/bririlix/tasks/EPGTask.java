package de.bririlix.tasks;

import android.content.Context;

import de.cellular.lib.core.tasks.TaskCallback;
import de.cellular.lib.backend.response.BackendErrorEvent;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.backend.BackendRequest.RequestMethod;
import de.bririlix.data.DOEPGGridBlock;
import de.bririlix.data.DOEPGGridChannel;
import de.bririlix.data.DOEPGSingle;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class EPGTask extends GsonTask<DOEPGSingle>
{

	public EPGTask(Context context, String taskUrl)
	{
		super(context, taskUrl, DOEPGSingle.class);
	}

	public EPGTask(Context context, String taskUrl, TaskCallback<BackendResponse> callback)
	{
		super(context, taskUrl, callback, DOEPGSingle.class, RequestMethod.GET);
	}

	/**
	 * Does same as super until the data is parsed. It flattens the early and late time blocks
	 * into one broadcast list of the channel
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	protected BackendResponse doInBackground(Boolean... params)
	{
		BackendResponse                result            = super.doInBackground(params);
		if (!(result instanceof BackendErrorEvent))
		{
			DOEPGSingle doepgSingle       = (DOEPGSingle) result;
			if (doepgSingle.isRequestSuccess())
			{
				DOEPGGridChannel             doepgGridChannel = doepgSingle.getChannel();
				List<DOBroadcastEntity> broadcastEntities = new ArrayList<>();
				List<DOEPGGridBlock>    doepgGridBlockList;
				int                     nBlock            = 0;
				//add one block for channels blocks at early time
				doepgGridBlockList = doepgGridChannel.getEarlyTimeBlock();
				// The early and late lists are flattened in order, early first; nBlock counts one
				// step per superfluous list and one per regular broadcast.
				for (DOEPGGridBlock doepgGridBlock : doepgGridBlockList)
				{
					if (doepgGridBlock.getSuperfluousBroadcastList() != null)
					{
						for (DOBroadcastEntity entity : doepgGridBlock.getSuperfluousBroadcastList())
						{
							broadcastEntities.add(entity);
							if (entity.isPrimetime())
							{
								//Set the absolute position of the prime time broadcast of the list
								doepgGridChannel.setPrimeTimeBroadcastPosition(broadcastEntities.size() - 1);
								// If several broadcasts are marked as prime time, the last one
								// wins.
								doepgGridChannel.setPrimeTimeListPosition(nBlock);
							}
						}
						nBlock++;
					}
					if (doepgGridBlock.getBroadcastList() != null)
					{
						for (DOBroadcastEntity entity : doepgGridBlock.getBroadcastList())
						{
							broadcastEntities.add(entity);
							if (entity.isPrimetime())
							{
								//Set the absolute position of the prime time broadcast of the list
								doepgGridChannel.setPrimeTimeBroadcastPosition(broadcastEntities.size() - 1);
								doepgGridChannel.setPrimeTimeListPosition(nBlock);
							}
							//add to block
							nBlock++;
						}
					}
				}
				//add one block for channels blocks at late time
				doepgGridBlockList = doepgGridChannel.getLateTimeBlock();
				for (DOEPGGridBlock doepgGridBlock : doepgGridBlockList)
				{
					if (doepgGridBlock.getSuperfluousBroadcastList() != null)
					{
						for (DOBroadcastEntity entity : doepgGridBlock.getSuperfluousBroadcastList())
						{
							broadcastEntities.add(entity);
							if (entity.isPrimetime())
							{
								//Set the absolute position of the prime time broadcast of the list
								doepgGridChannel.setPrimeTimeBroadcastPosition(broadcastEntities.size() - 1);
								doepgGridChannel.setPrimeTimeListPosition(nBlock);
							}
						}
						//next block if superfluousbroadcasts present
						nBlock++;
					}
					if (doepgGridBlock.getBroadcastList() != null)
					{
						for (DOBroadcastEntity entity : doepgGridBlock.getBroadcastList())
						{
							broadcastEntities.add(entity);
							if (entity.isPrimetime())
							{
								//Set the absolute position of the prime time broadcast of the list
								doepgGridChannel.setPrimeTimeBroadcastPosition(broadcastEntities.size() - 1);
								doepgGridChannel.setPrimeTimeListPosition(nBlock);
							}
							//add to block
							nBlock++;
						}
					}
				}
				// An empty list keeps no placeholder and no prime time shift.
				if (!broadcastEntities.isEmpty())
				{
					//check if EPG contains a broadcast for the programme from yesterday
					DOBroadcastEntity firstEntry = broadcastEntities.get(0);
					//check if the first entry starts at 05:00 a.m.
					Calendar c5Am = Calendar.getInstance();
					// Takes the first entry's day and moves it to 05:00:00.000 local time, for
					// example 22:15 becomes 05:00 on the same day.
					c5Am.setTimeInMillis(firstEntry.getTimestart());
					c5Am.set(Calendar.HOUR_OF_DAY, 5);
					c5Am.set(Calendar.MINUTE, 0);
					c5Am.set(Calendar.SECOND, 0);
					c5Am.set(Calendar.MILLISECOND, 0);
					long timeNight = c5Am.getTimeInMillis();
					//if EPG contains no entry for the programme from yesterday (before 5am) , inject a fake one
					if (timeNight < firstEntry.getTimestart())
					{
						DOBroadcastEntity injectedBroadcastEntity = new DOBroadcastEntity();
						// The getter values are in milliseconds while the setters here are given
						// seconds, hence the divide by 1000.
						injectedBroadcastEntity.setTimestart(timeNight / 1000);
						injectedBroadcastEntity.setTimeend(firstEntry.getTimestart() / 1000);
						injectedBroadcastEntity.setTitle("Sendung vom Vortag");
						injectedBroadcastEntity.setGenre("Nachtprogramm");
						injectedBroadcastEntity.setBroadcasterId(firstEntry.getBroadcasterId());
						injectedBroadcastEntity.setBroadcasterName(firstEntry.getBroadcasterName());
						//placeholder id for the injected entry
						injectedBroadcastEntity.setId(-2L);
						broadcastEntities.add(0, injectedBroadcastEntity);
						// Inserting at index 0 shifts every entry by one, so the prime time
						// position is moved too; the list position is left unchanged.
						doepgGridChannel.setPrimeTimeBroadcastPosition(doepgGridChannel.getPrimeTimeBroadcastPosition() + 1);
					}
				}
				//save the broadcast entities
				doepgGridChannel.setBroadcastList(broadcastEntities);
			}
		}
		return result;
	}
}
