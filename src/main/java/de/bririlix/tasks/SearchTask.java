package de.bririlix.tasks;

import android.content.Context;

import de.cellular.lib.backend.model.BackendResponse;
import de.bririlix.data.DOSearchList;
import de.bririlix.data.DataManager;
import de.bririlix.utils.DateUtils;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Task that retrieves search result as DOSearchList according to the given task url. Search is limited to the configured channels.
 *
 */
public class SearchTask extends GsonTask<DOSearchList>
{
	//whether the user has the old premium state
	private boolean    mIsPremiumOld;
	//the datamanager to acquire required informations
	private DataManager mDataManager;

	public SearchTask(Context context, String taskUrl, boolean premiumOld)
	{
		super(context, taskUrl, DOSearchList.class);
		mIsPremiumOld = premiumOld;
		mDataManager = DataManager.getInstance(context);
	}

	/**
	 * Parses the json stream.
	 *
	 * @param inputStream the response as inputstream
	 *
	 * @see GsonTask#parseStream(InputStream)
	 */
	@Override
	protected BackendResponse parseStream(InputStream inputStream) throws IOException
	{
		DOSearchList searchList = fromJson(inputStream, DOSearchList.class);
		if (searchList != null && searchList.getSearchList() != null)
		{
			//now filter the result by the channel list
			List<String> championList = mDataManager.getChannelIds();
			List<DOBroadcastEntity> searchEntries = searchList.getSearchList();
			if (championList != null)
			{
				//only if there is the championlist, the list will be filtered
				for(Iterator<DOBroadcastEntity> it = searchEntries.iterator(); it.hasNext();)
				{
					// Results from channels outside the channel id list are removed; a null list
					// leaves all results in place.
					if(!championList.contains(it.next().getBroadcasterId()))
					{
						it.remove();
					}
				}
			}
			//if this is not premium user, premium channels and matching dates are removed
			if (!mIsPremiumOld)
			{
				Set<String> premiumChampionSet = mDataManager.getPremiumChannelIds();
				if (premiumChampionSet != null)
				{
					//only if there is the premium championlist, the list will be filtered
					for(Iterator<DOBroadcastEntity> it = searchEntries.iterator(); it.hasNext();)
					{
						DOBroadcastEntity entity = it.next();
						// Without the old premium state, premium channels and broadcasts starting
						// before today are removed, but only when the premium set is non-null.
						if(premiumChampionSet.contains(entity.getBroadcasterId()) || DateUtils.isBeforeToday(entity.getTimestart(), mContext))
						{
							it.remove();
						}
					}
				}
			}
		}
		// May be null when the JSON could not be parsed.
		return searchList;
	}
}
