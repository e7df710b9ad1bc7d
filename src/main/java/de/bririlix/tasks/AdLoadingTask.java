package de.bririlix.tasks;

import android.os.AsyncTask;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad loading task async task.
 *
 */
public class AdLoadingTask extends AsyncTask<Void, WeakReference<PublisherAdView>, Void>
{
	/**
	 * The time, after the ad loading task will be interrupted, to not suspend the Threads which are working on the ads.
	 */
	private static final int MAXIMUM_AD_LOADING_TIME = 10 * 1000; //10sec

	/**
	 * The collection of weak references to PublisherAdView objects.
	 */
	private List<WeakReference<PublisherAdView>> mWeakAdViews;

	/**
	 * Is there a running ad request?
	 */
	private boolean mIsLoading;

	/**
	 * Will contain the start time of loading a ad.
	 */
	private long mStartTime;

	/**
	 * AdLoadingTask
	 *
	 * @param adViews Array of ad's to handle
	 */
	public AdLoadingTask(final PublisherAdView... adViews)
	{
		// Null views are dropped here, so later steps only see references that were non-null at
		// creation.
		mWeakAdViews = new ArrayList<>();
		for (PublisherAdView adView : adViews)
		{
			if (adView != null)
			{
				mWeakAdViews.add(new WeakReference<>(adView));
			}
		}
	}

	/**
	 * Checks if the weakadviews is set. If so, it iterates through all ads and tries to request a new one.
	 * While trying, there will be a inner while loop, which will wait for a finished request. If it has finished,
	 * the task will publish it's progress.
	 *
	 * {@inheritDoc}
	 */
	@Override
	protected Void doInBackground(Void... params)
	{
		//now load the ad's, if there are any
		if (mWeakAdViews != null)
		{
			//iterate over the references
			for (WeakReference<PublisherAdView> weakPublisherAdView : mWeakAdViews)
			{
				if (weakPublisherAdView != null)
				{
					//there is another ad to load
					//set the start timer
					mStartTime = System.currentTimeMillis();
					//block until the ads are loaded, or block until the time has exceeded
					while (mIsLoading && (mStartTime + MAXIMUM_AD_LOADING_TIME) > System.currentTimeMillis())
					{
					}
					//now the ad is not loading and will be tagged as loading
					mIsLoading = true;
					//the ad is not loading anymore, publish progress
					publishProgress(weakPublisherAdView);
				}
			}
		}
		return null;
	}

	/**
	 * If the ad's are requested, there will be attached a wrapping AdListener.
	 *
	 * {@inheritDoc}
	 */
	@Override
	protected void onProgressUpdate(WeakReference<PublisherAdView>... weakPublisherAdViews)
	{
		//one ad to load
		for (WeakReference<PublisherAdView> weakPublisherAdView : weakPublisherAdViews)
		{
			PublisherAdView adView = weakPublisherAdView.get();
			// A collected view cancels the whole task, including the ads not yet loaded.
			if (adView == null)
			{
				//the ad view is gone, cancel task
				cancel(true);
			}
			else if (adView.getTag() instanceof PublisherAdRequest)
			{
				PublisherAdRequest adRequest = (PublisherAdRequest) adView.getTag();
				//wrap the AdListener with our own AdListener to determine the running state of the AdLoader
				adView.setAdListener(createAdListener(adView.getAdListener()));
				//load this ad
				adView.loadAd(adRequest);
			}
			else
			{
				//no request attached to the view
				mIsLoading = false;
			}
		}
	}

	/**
	 * The wrapper forwards every callback and clears mIsLoading on success or failure. It calls
	 * the wrapped listener directly, so the view must already have a listener.
	 */
	private AdListener createAdListener(final AdListener _adListener)
	{
		return new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				_adListener.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				_adListener.onAdFailedToLoad(errorCode);
				mIsLoading = false;
			}

			@Override
			public void onAdLeftApplication()
			{
				_adListener.onAdLeftApplication();
			}

			@Override
			public void onAdOpened()
			{
				_adListener.onAdOpened();
			}

			@Override
			public void onAdLoaded()
			{
				_adListener.onAdLoaded();
				mIsLoading = false;
			}
		};
	}
}
