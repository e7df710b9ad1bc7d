/*
 * Abstract base for tablet EPG grid screens: subclasses supply the channel filter and the grid
 * display, and this class picks the channels, resolves the date and runs the fetch. loadGrid
 * chooses channel ids from the category mode, removes premium channels for non-premium users and
 * requests the grids from DataManager as an Rx Single. The result passes through a
 * ChannelTransformer and is stored in epgChannels before showGrid is called. A refresh flag set in
 * onViewCreated makes the next onResume load ads and the grid once. Only the live grid subclass
 * requests a banner ad, and the host must implement RecordingCallbacks.
 */
package de.bririlix.fragments.tablet;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.ResultCode;

import de.bririlix.R;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.DOEPGGridChannel;
import de.bririlix.data.DataManager;
import de.bririlix.ads.AdHelper;
import de.bririlix.ads.AdListener;
import de.bririlix.ads.AppNexusAdType;
import de.bririlix.ads.BannerAppEventListener;
import de.bririlix.transformer.ChannelTransformer;
import de.bririlix.fragments.BaseFragment;
import de.bririlix.fragments.main.DeGridFragment;
import de.bririlix.fragments.main.LiveGridFragment;
import de.bririlix.fragments.main.UsGridFragment;
import de.bririlix.util.CalendarUtils;
import de.bririlix.utils.FeatureFlags;
import de.bririlix.interfaces.DateChangeListener;
import de.bririlix.lib.data.DOChannel;
import de.bririlix.lib.recording.RecordingCallbacks;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.lib.tracking.TrackingConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Abstract Fragment that loads and displays the EPG grid of a selection of channels.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class EPGGridFragment extends BaseFragment implements DateChangeListener {

    // Gets set to true once the epg data were loaded.
    protected boolean dataLoaded;


    /**
     * Both maps are created empty in onCreate and are keyed by grid ViewGroup; they are protected
     * so subclasses can reach them.
     */
    protected Map<ViewGroup, Handler> handlers;
    protected Map<ViewGroup, Runnable> runnables;
    // Reference to the recording callbacks of the hosting activity
    protected RecordingCallbacks recordingCallbacks;
    // The currently selected date.
    private Calendar selectedDate;
    // Indicates the selected mode
    protected TimeMode timeMode;
    /**
     * Once fixDateToNow sets this, loadGrid always uses the start of today and ignores
     * selectedDate.
     */
    private boolean dateFixed;
    /**
     * Created by setupAds only for LiveGridFragment; destroyAds releases it.
     */
    private BannerAdView adView;
    private ViewGroup adContainer;
    private View progressView;
    private View errorView;
    /**
     * The current grid request; each loadGrid replaces it, and onDestroy disposes the last one.
     */
    private Disposable disposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement RecordingCallbacks; onDetach
        // clears the reference.
        recordingCallbacks = (RecordingCallbacks) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, selectedDate and timeMode stay null. A missing mode name defaults
            // to NOW, and an unknown name makes valueOf throw IllegalArgumentException.
            selectedDate = (Calendar) getArguments().getSerializable("de.bririlix.info_date");
            String serializedTimeMode = args.getString("de.bririlix.info_mode");
            timeMode = TimeMode.valueOf(serializedTimeMode == null ? TimeMode.NOW.name() : serializedTimeMode);
        }

        handlers = new HashMap<>();
        runnables = new HashMap<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Marks a refresh so the next onResume sets up ads and loads the grid once.
        mRefreshData = true;
        super.onViewCreated(view, savedInstanceState);
        adContainer = view.findViewById(R.id.fragment_epg_ad_top);
        progressView = view.findViewById(R.id.fragment_epg_grid_pb);
        errorView = view.findViewById(R.id.error_container);
        // Retry reruns the whole load, including channel selection and date resolution.
        errorView.findViewById(R.id.error_retry_btn).setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        loadGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after view creation loads, because the flag is cleared right
        // after. Later resumes keep the grid as it is.
        if (mRefreshData) {
            setupAds();
            loadGrid();
        }
        mRefreshData = false;

        // Premium users have their ads cleared on every resume, even right after setupAds.
        if (DataManager.getInstance(getContext()).isPremium()) {
            clearAds();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        recordingCallbacks = null;
    }

    /*
        Starts loading the grid.
     */

    public final void loadGrid() {
        // The spinner appears only until the first successful load, so later reloads keep the
        // current grid on screen.
        if (!dataLoaded) {
            showLoading();
        }
        List<String> channelIds = getChannelIds();
        Calendar date;
        if (dateFixed) {
            date = CalendarUtils.startOfDay(CalendarUtils.now());
        } else {
            date = selectedDate;
            Calendar today = CalendarUtils.startOfDay(CalendarUtils.now());

            // check if the selected date is today when the data are refreshed
            if (mRefreshData && CalendarUtils.isSameDay(date, today)) {
                selectedDate = today;
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivityTablet) {
                    ((HomeActivityTablet) activity).setSelectedDate(today);
                }
                date = today;
            }
        }
        DataManager dataManager = DataManager.getInstance(getContext());
        // removeAll changes the list from getChannelIds in place, so that list must be mutable.
        if (!dataManager.isPremium() && dataManager.getPremiumChannelIds() != null) {
            channelIds.removeAll(dataManager.getPremiumChannelIds());
        }

        // The earlier request is disposed so a slower, outdated result cannot overwrite a newer
        // one.
        if (disposable != null) {
            disposable.dispose();
        }
        epgChannels = null;
        // Passes !dataLoaded, which stays true until the first success and becomes true again
        // after an error.
        disposable = dataManager.getEPGChannelGridsRx(channelIds, date, !dataLoaded, recordingCallbacks)
                .compose(new ChannelTransformer(getChannelFilter()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<DOEPGGridChannel>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // Resetting the flag makes the next load show the spinner again.
                        dataLoaded = false;
                        Timber.e(throwable, "Error while initializing epg grid channels");
                        showError();
                    }

                    @Override
                    public void onSuccess(List<DOEPGGridChannel> epgChannels) {
                        // The result is stored on the fragment, not on the callback parameter, so
                        // showGrid in subclasses can read it.
                        EPGGridFragment.this.epgChannels = epgChannels;
                        updateContentState();
                    }
                });
    }

    /**
     * Only the progress and error views are switched here; subclasses show the grid itself in
     * showGrid.
     */
    protected void showContent() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    protected void showError() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void updateContentState() {
        // An empty result counts as an error, the same as a null one.
        if (epgChannels != null && !epgChannels.isEmpty()) {
            showContent();
            dataLoaded = true;
            showGrid();
        } else {
            showError();
        }
    }

    protected List<String> getChannelIds() {
        List<? extends DOChannel> availableChannels = DataManager.getInstance(getContext()).getAvailableChannelsList();
        List<String> channelIds;
        // Modes are chosen by settings.getCategoryPosition.
        int gridMode = settings.getCategoryPosition();
        // Mode 0 uses the selected channels. Mode 1 uses live-TV channels, when live TV is enabled. Any
        // other mode uses the host's active category, or the selected channels when no tablet host
        // or channel list is available.
        if (gridMode == 0) {
            channelIds = DataManager.getInstance(getContext()).getSelectedChannelIds(true);
        } else if (gridMode == 1 && FeatureFlags.isLiveTvEnabled()) {
            channelIds = new ArrayList<>();
            if (availableChannels != null) {
                for (DOChannel channel : availableChannels) {
                    if (channel.isLiveTv()) {
                        channelIds.add(channel.getId());
                    }
                }
            }
        } else {
            // get category id from main activity tab
            channelIds = new ArrayList<>();
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeActivityTablet && availableChannels != null) {
                // The selected category is turned into a string and compared with each channel's
                // category string, so only exact matches are kept.
                String activeCategory = String.valueOf(((HomeActivityTablet) activity).getSelectedCategory());
                for (DOChannel channel : availableChannels) {
                    if (activeCategory.equals(channel.getCategory())) {
                        channelIds.add(channel.getId());
                    }
                }
            } else {
                // default to the selected channels
                channelIds = DataManager.getInstance(getContext()).getSelectedChannelIds(true);
            }

        }
        return channelIds;
    }

    /**
     * Returns the currently selected date.
     *
     * @return The currently selected date.
     */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void onDateChanged(Calendar date) {
        // Only stores the date and tracks the change; the grid is not reloaded here.
        selectedDate = date;

        //track the action
        TrackingConstants.GoogleTrackEvent event = null;
        // The event depends on the concrete subclass, and any other subclass tracks nothing.
        if (this instanceof DeGridFragment) {
            event = TrackingConstants.GoogleTrackEvent.CHANGE_DATE_CUSTOM_GRID_DE;
        } else if (this instanceof UsGridFragment) {
            event = TrackingConstants.GoogleTrackEvent.CHANGE_DATE_CUSTOM_GRID_US;
        } else if (this instanceof LiveGridFragment) {
            event = TrackingConstants.GoogleTrackEvent.CHANGE_DATE_CUSTOM_GRID_LIVETV;
        }

        if (event != null) {
            Tracker.getInstance().track(event);
        }
    }

    protected void fixDateToNow() {
        dateFixed = true;
    }

    public void setTimeMode(TimeMode timeMode) {
        this.timeMode = timeMode;
    }

    protected void resetActionBarTabs() {
        // Assumes an AppCompatActivity host whose action bar custom view holds both tab ids; both
        // tabs are deselected.
        View tabView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        tabView.findViewById(R.id.actionbar_custom_now).setSelected(false);
        tabView.findViewById(R.id.actionbar_custom_primetime).setSelected(false);
    }

    @Override
    public void onStop() {
        // Ad views are removed before stopping, and setupAds adds them again after the next view
        // creation.
        clearAds();
        super.onStop();
    }

    private void clearAds() {
        // Skipped when there is no view, since the ad container lives inside it.
        if (getView() != null) {
            ((ViewGroup) getView().findViewById(R.id.fragment_epg_ad_top)).removeAllViews();
        }
    }

    public void setupAds() {
        // Only the live grid requests a banner, so other grids leave adView null.
        if (this instanceof LiveGridFragment) {
            adView = AdHelper.createBannerAd(requireContext(), settings, AppNexusAdType.GRID_LIVE, getLifecycle());
            if (adView != null) {
                adView.setAppEventListener(new BannerAppEventListener() {
                    @Override
                    protected void onHideAd(AdView adView) {
                        // A hide event marks the ad hidden and removes the container's padding, so
                        // no empty gap is left.
                        AdHelper.setAdHidden(adView, true);

                        // removes the padding of the ad container
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).setPadding(0, 0, 0, 0);
                        }
                    }
                });

                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded(AdView loadedAdView) {
                        super.onAdLoaded(loadedAdView);
                        // The container is emptied first, then the ad is added only if it is not
                        // marked hidden, so a hidden ad leaves the container empty.
                        adContainer.removeAllViews();
                        if (!AdHelper.isAdHidden(loadedAdView)) {
                            adContainer.addView(loadedAdView);
                        }
                    }

                    @Override
                    public void onAdRequestFailed(AdView failedAdView, ResultCode resultCode) {
                        super.onAdRequestFailed(failedAdView, resultCode);
                        // A failed request also clears any previous ad.
                        adContainer.removeAllViews();
                    }
                });
                // The request starts only after both listeners are attached, so no callback is
                // missed.
                AdHelper.loadAd(adView, settings);
            }
        }
    }

    @Override
    public void destroyAds() {
        if (adView != null) {
            // No-op when this grid never created an ad.
            adView.destroy();
        }
    }

    /**
     * Subclasses reload for a time mode; force lets the caller require a reload.
     */
    public abstract void reloadGrid(TimeMode timeMode, boolean force);

    /**
     * Called only after a non-empty result is stored in epgChannels.
     */
    protected abstract void showGrid();

    @Override
    public String getScreenName() {
        // These grids report no screen name or category.
        return null;
    }

    @Override
    public String getScreenCategory() {
        return null;
    }

    /**
     * Stored in the arguments by name() and read back with valueOf, so renaming a constant breaks
     * saved arguments.
     */
    public enum TimeMode {
        // Start of the currently selected day
        STARTOFDAY,
        // The current time of the current day.
        NOW,
        // Primetime
        PRIMETIME,
        // Everything else
        NIGHT
    }
}
