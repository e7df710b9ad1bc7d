/*
 * Keeps the app's program-guide data in one process-wide object: the channel list and its
 * category, alphabet and id views, per-channel day broadcast lists, EPG grids, and media library,
 * tip, social, cinema and sponsored-channel replies. Load methods start GsonTask, EPGTask or
 * LoadMoviesTask requests. The replies come back as bus events to the @Subscribe handlers, which
 * store them in maps keyed by segments of the requested URL, so the getters can rebuild the same
 * keys. Channel list, broadcast list and EPG grid loads count their pending requests in an
 * AtomicInteger, and replies and matching BackendErrorEvents end in checkAndPostFinished, which
 * posts the load's finish event when its count returns to zero. The user's channel selection is
 * kept in FavoriteDatabase and seeded with the default ids when empty; channels whose isEpgPlus()
 * is true are left out of the channel views and the selection unless mPremium is set.
 */
package de.bririlix.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;

import de.cellular.lib.backend.CacheType;
import de.cellular.lib.backend.events.EventBus;
import de.cellular.lib.backend.response.BackendErrorEvent;
import de.bririlix.R;
import de.bririlix.data.list.DateSelectListItem;
import de.bririlix.data.sponsored.DOSponsoredChannelList;
import de.bririlix.events.BroadcastLoadedEvent;
import de.bririlix.events.BroadcasterSelectedEvent;
import de.bririlix.events.ChannelListsRebuiltEvent;
import de.bririlix.events.ChannelsFinishedEvent;
import de.bririlix.events.EpgFinishedEvent;
import de.bririlix.events.HideLoadingEvent;
import de.bririlix.events.LastChannelEvent;
import de.bririlix.events.LoginStateEvent;
import de.bririlix.events.MyChannelsChangedEvent;
import de.bririlix.events.OperateMyChannelsEvent;
import de.bririlix.events.OverviewEmptyEvent;
import de.bririlix.events.ProgressStartEvent;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.data.sponsored.SponsoredChannel;
import de.bririlix.lib.list.ChannelListItem;
import de.bririlix.lib.prefs.PremiumPreferences;
import de.bririlix.lib.recording.RecordingCallbacks;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.session.UserPreferences;
import de.bririlix.sql.FavoriteDatabase;
import de.bririlix.tasks.EPGTask;
import de.bririlix.tasks.GsonTask;
import de.bririlix.tasks.LoadMoviesTask;
import de.bririlix.types.CinemaType;
import de.bririlix.types.MediaTippsCategory;
import de.bririlix.types.SocialType;
import de.bririlix.utils.ChannelCategoryUtils;
import de.bririlix.utils.DateUtils;
import de.bririlix.utils.Settings;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DataManager {
    /**
     * getTVSDateSelectData adds today, tomorrow and then this value minus one further days, so 6
     * gives 7 entries: today, tomorrow and five more days.
     */
    private static final int DEFAULT_DATE_SELECTION = 6;

    /**
     * With the same count, 13 gives 14 entries: today, tomorrow and twelve more days.
     */
    private static final int PREMIUM_DATE_SELECTION = 13;

    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static DataManager sInstance;

    private final FavoriteDatabase mDB;
    private boolean mPremium;
    private boolean mPremiumLiveTVUser;
    /**
     * Starts true and follows the last indicateLoading call.
     */
    private boolean mLoading = true;
    /**
     * Set when an EPG load starts and cleared when its counter returns to zero; while it is set,
     * loadEPGChannelGrid ignores new calls, and checkAndPostFinished only counts EPG replies while
     * it is set.
     */
    private volatile boolean mEPGGridLoading;
    /**
     * Set by loadOverviewBroadcastList; checkAndPostFinished only decrements the broadcast counter
     * while this is true.
     */
    private volatile boolean mBroadcastListLoading;
    /**
     * Set only by loadChannelList, so channel replies to loadAllChannels calls made without it are
     * not counted down.
     */
    private volatile boolean mChannelListLoading;
    /**
     * Shared by the channel and broadcast loads: when set, the finish event of the next load to
     * reach zero is not posted. It is cleared at the start of either load and when either counter
     * reaches zero.
     */
    private boolean mErrorWasReceived = false;
    /**
     * Number of channel list requests still waiting for a reply or an error.
     */
    private AtomicInteger mChannelListCounter;
    private AtomicInteger mBroadcastListCounter;
    private AtomicInteger mEPGGridCounter;
    /**
     * Channel ids in the order the server sent them; getTvOverviewSorted uses this order to sort
     * broadcasts that start at the same time.
     */
    private List<String> mChannelIds;
    /**
     * The selection as last read from the database or the defaults; null until
     * getSelectedChannelIds or loadEPGChannelGrid fills it.
     */
    private List<String> mSelectedChannelIds;
    /**
     * Every channel of the last accepted reply that has an id, including those whose isEpgPlus()
     * is true.
     */
    private List<DOChannel> mChannelList;
    /**
     * Volatile because these lists are built on a background thread and read from others; each is
     * replaced whole, never changed in place here.
     */
    private volatile List<ChannelListItem> mChannelsWithCategories;
    private volatile List<ChannelListItem> mChannelsWithCategoriesNoMyChannels;
    private volatile List<ChannelListItem> mChannelsWithAlphabet;
    /**
     * Created on the first successful broadcast reply; while null, getTvOverviewSorted reports an
     * empty overview.
     */
    private Map<TVSChannelDateId, List<DOBroadcastEntity>> mOrderedBroadcasts;
    /**
     * Filled by buildChannelMapById with the channels available for the current premium status.
     */
    private Map<String, DOChannel> mChannelsById;
    /**
     * Sponsored channels grouped by the id of the channel they are placed before; null until the
     * first successful reply.
     */
    private Map<String, List<SponsoredChannel>> mSponsoredChannelsMap;

    /**
     * Ids of channels whose isEpgPlus() is true, filled as a side effect of every pass over the
     * channels; null until such a pass sees one.
     */
    private Set<String> mPremiumChannelIds;

    private Context mContext;

    private String mSelectedBroadcasterId;

    /**
     * The five caches below are keyed by segments of the requested URL, and each getter rebuilds
     * the key from a feed suffix, type or channel and date.
     */
    private final Map<String, List<DOMediaLibEntity>> mMediaLibItems;
    private final Map<String, DOEPGSingle> mEPGGridItems;
    private final Map<String, DOCinemaContainer> mCinemaMap;
    private final Map<String, List<DOBroadcastEntity>> mTipLibItems;
    private final Map<String, DOSocialList> mSocialItems;


    /**
     * Set while a reload, started because a channel came without id, is pending; it allows that
     * reload only once per load.
     */
    private boolean mHadChannelLoadFailure = false;

    /**
     * Synchronized so two threads cannot create two instances; later calls ignore their context.
     */
    public static synchronized DataManager getInstance(Context context) {
        if(sInstance == null) {
            // The application context lives as long as the process, so the singleton holds no
            // shorter-lived context.
            context = context.getApplicationContext();
            sInstance = new DataManager(context);
        }
        return sInstance;
    }

    private DataManager(Context context) {
        // Registering here means every @Subscribe method below receives events from the moment the
        // instance exists.
        EventBus.getInstance().register(this);


        mContext = context;
        mDB = FavoriteDatabase.getInstance(context);
        mChannelListCounter = new AtomicInteger();
        mBroadcastListCounter = new AtomicInteger();
        mEPGGridCounter = new AtomicInteger();

        mChannelsById = new HashMap<>();

        mMediaLibItems = new HashMap<>();
        mEPGGridItems = new HashMap<>();
        mCinemaMap = new HashMap<>();
        mTipLibItems = new HashMap<>();
        mSocialItems = new HashMap<>();
    }

    @Subscribe
    public void onSocialListReceived(DOSocialList response) {
        // Failed or empty replies are not stored, so an earlier list for the same type stays
        // available.
        if(response.isRequestSuccess()) {

            if(!response.getSocialBroadcastIndexPairList().isEmpty()) {
                String url = response.getRequestedURL();
                String[] split = url.split("/");
                // The key is the last URL segment, so a URL ending in /social/top is stored under
                // top, which getSocialList must rebuild with SocialType.getFeedSuffix().
                String type = split[split.length - 1];


                mSocialItems.put(type, response);
            }
        }
    }

    @Subscribe
    public void onTipListReceived(DOTipList response) {
        if(response.isRequestSuccess()) {

            if(!response.getBroadcastList().isEmpty()) {
                List<DOBroadcastEntity> broadcastList = response.getBroadcastList();

                // Sorts the reply's own list in place, earliest start first.
                Collections.sort(broadcastList, new Comparator<DOBroadcastEntity>() {
                    @Override
                    public int compare(DOBroadcastEntity lhs, DOBroadcastEntity rhs) {
                        // Long.compareTo avoids the overflow that subtracting two long times and
                        // casting could cause.
                        return Long.valueOf(lhs.getTimestart()).compareTo(rhs.getTimestart());
                    }
                });

                String url = response.getRequestedURL();
                String[] split = url.split("/");
                // The second-to-last segment is used, so a URL ending in /movies/day is stored
                // under movies, the key getTipList looks up by feed suffix.
                String type = split[split.length - 2];


                mTipLibItems.put(type, broadcastList);
            }
        }
    }

    @Subscribe
    public void onCinemaListReceived(DOCinemaContainer container) {
        // Stored under the container's type string without checking for success; getCinemaList
        // looks it up with CinemaType.getType().
        mCinemaMap.put(container.getData().getType().getType(), container);
    }

    @Subscribe
    public void onChannelListLoaded(DOChannelList response) {
        if(response.isRequestSuccess()) {
            if(response.getDetails() != null) {
                // Only replies that were not served from the offline cache may trigger the reload
                // below.
                boolean isInitialRequest = response.getCacheStatus() != CacheType.CONTENT_SERVED_FROM_CACHE_DUE_OFFLINE;

                List<String> ids = new ArrayList<>();
                List<DOChannel> list = new ArrayList<>();
                for(DOChannel channel : response.getDetails()) {
                    if(channel.getId() != null) {
                        ids.add(channel.getId());
                        list.add(channel);
                    } else if(isInitialRequest && !mHadChannelLoadFailure) {
                        // a channel without id: reload the list once before accepting it
                        mHadChannelLoadFailure = true;
                        // The return leaves the channel counter untouched and skips
                        // checkAndPostFinished, so this load stays pending until the reload's
                        // reply settles it. On that second reply the flag is set, and channels
                        // without id are dropped instead.
                        startChannelLoadTask(true);
                        return;
                    }
                }
                // Cleared so that the next load may again reload once.
                mHadChannelLoadFailure = false;

                mChannelList = list;
                mChannelIds = ids;

                // drop selected channels that no longer exist
                for(String channelId : getSelectedChannelIds()) {
                    if(!mChannelIds.contains(channelId)) {
                        mDB.removeChannel(channelId);
                    }
                }
            }
            // The rebuild runs even when the reply had no details, working from the previous
            // mChannelList. ChannelListsRebuiltEvent is posted on the main thread after the new
            // lists are assigned.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    rebuildChannelLists();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    EventBus.getInstance().post(new ChannelListsRebuiltEvent());
                }
            }.execute();

        }
        // Runs before the background rebuild is done, so ChannelsFinishedEvent can arrive before
        // ChannelListsRebuiltEvent; code that needs the rebuilt lists must wait for the latter.
        checkAndPostFinished(mChannelListCounter);
    }

    @Subscribe
    public void onBroadcastListLoaded(DOBroadcastList response) {

        if(response.isRequestSuccess()) {
            if(mOrderedBroadcasts == null) {
                mOrderedBroadcasts = new HashMap<>();
            }

            // An empty or null list is not stored but still counts as a finished request below.
            List<DOBroadcastEntity> broadcastList = response.getBroadcastList();

            if(broadcastList != null && !broadcastList.isEmpty()) {
                DOBroadcastEntity item = broadcastList.get(0);
                // The day comes from the last URL segment, the date loadOverviewBroadcastList
                // appends, and the channel comes from the first broadcast.
                Calendar calendar = DateUtils.parseDate(Uri.parse(response.getRequestedURL()).getLastPathSegment());
                TVSChannelDateId id = new TVSChannelDateId(item.getBroadcasterId(), calendar);

                mOrderedBroadcasts.put(id, broadcastList);

            }

            // Only successful replies count here; a failed request is counted down by onError
            // instead.
            checkAndPostFinished(mBroadcastListCounter);
        }
    }


    @Subscribe
    public void onEPGGridResult(DOEPGSingle response) {
        if(response.isRequestSuccess()) {


            String[] split = response.getRequestedURL().split("/");
            // A URL ending in /CH/DAY is stored under CH/DAY, the key getEpgChannelItem builds
            // from channel id and formatted date, so the EPG URL must end with those two segments.
            String key = split[split.length - 2] + "/" + split[split.length - 1];
            mEPGGridItems.put(key, response);

            checkAndPostFinished(mEPGGridCounter);
        }
    }

    /**
     * A failed request counts as one finished item of the load that it belongs to, told by its
     * URL, through checkAndPostFinished; the failure of any other request leaves the counters
     * and the finish events alone.
     */
    @Subscribe
    public void onError(BackendErrorEvent event) {
        // String.valueOf turns a null URL into the text null, which matches none of the checks
        // below.
        String url = String.valueOf(event.getRequestedURL());

        // The counter check keeps errors that arrive while no request is pending from driving it
        // below zero.
        if(mChannelListCounter.get() > 0 && url.equals(Settings.getInstance().getChannelListUrl())) {
            mErrorWasReceived = true;
            checkAndPostFinished(mChannelListCounter);
        }

        // Formatting the template with an empty id gives its prefix: with a template base/list/%s
        // the prefix base/list/ matches base/list/X/day for every channel X.
        if(mBroadcastListCounter.get() > 0 && url.startsWith(String.format(Settings.getInstance().getBroadcastListUrl(), ""))) {
            mErrorWasReceived = true;
            checkAndPostFinished(mBroadcastListCounter);
        }

        // EPG errors do not set mErrorWasReceived, so EpgFinishedEvent is still posted and callers
        // find the gap through a missing grid.
        if(mEPGGridCounter.get() > 0 && url.startsWith(Settings.getInstance().getBaseUrl() + "/epg/")) {
            checkAndPostFinished(mEPGGridCounter);

        }
    }

    @Subscribe
    public void onMediaLibResult(DOMediaLibList response) {
        if(response.isRequestSuccess()) {
            if(!response.getMediaLibList().isEmpty()) {
                List<DOMediaLibEntity> mediaLibList = response.getMediaLibList();



                // Newest first: rhs is compared to lhs, the reverse of the tip list order.
                Collections.sort(mediaLibList, new Comparator<DOMediaLibEntity>() {
                    @Override
                    public int compare(DOMediaLibEntity lhs, DOMediaLibEntity rhs) {
                        return Long.valueOf(rhs.getTimestart()).compareTo(lhs.getTimestart());
                    }
                });

                String url = response.getRequestedURL();
                String[] split = url.split("/");
                // Stored under the last URL segment, the key getMediaLibItems rebuilds with the
                // category's feed suffix.
                String type = split[split.length - 1];

                mMediaLibItems.put(type, mediaLibList);
            }
        }
    }

    @Subscribe
    public void onLoginStateEvent(LoginStateEvent event) {
        UserPreferences userPreferences = SessionManager.getUserPreferences();
        // Without user preferences the user counts as no premium live TV user. This flag only
        // affects isPremium, not the channel filtering, which reads mPremium alone.
        setPremiumLiveTVUser(userPreferences != null && userPreferences.isPremiumLiveTV());
    }

    @Subscribe
    public void onSponsoredChannelListLoaded(DOSponsoredChannelList response) {
        if(response.isRequestSuccess()) {
            // A successful reply replaces every earlier grouping.
            setSponsoredChannels(response.getSponsoredChannels());
        }
    }

    public void loadChannelList() {
        mErrorWasReceived = false;
        mChannelListLoading = true;
        // Resetting to zero drops counts left by loadAllChannels calls made while no channel load
        // was flagged, whose replies were not counted down; loadAllChannels then makes it 1.
        mChannelListCounter.set(0);
        loadAllChannels();
    }

    public void loadBroadcastList(boolean overview) {
        mErrorWasReceived = false;
        if(overview) {
            loadOverviewBroadcastList();
        } else {
            // Without overview nothing is loaded and BroadcastLoadedEvent is posted at once.
            EventBus.getInstance().post(new BroadcastLoadedEvent());
        }
    }

    public List<DOChannel> getChannelList() {
        return mChannelList;
    }

    public List<String> getChannelIds() {
        return mChannelIds;
    }

    public List<ChannelListItem> getChannelsWithCategories() {
        return mChannelsWithCategories;
    }

    public List<ChannelListItem> getChannelsWithAlphabet() {
        return mChannelsWithAlphabet;
    }

    public Set<String> getPremiumChannelIds() {
        return mPremiumChannelIds;
    }

    /**
     * Null until a successful non-empty reply for that category's feed suffix has arrived.
     */
    public List<DOMediaLibEntity> getMediaLibItems(MediaTippsCategory category) {
        return mMediaLibItems.get(category.getFeedSuffix());
    }

    /**
     * All or nothing: returns null as soon as one channel has no stored grid or a grid without
     * channel, else the grids in the order of channelIds; an empty id list gives an empty list.
     */
    public List<DOEPGGridChannel> getEpgChannelItems(List<String> channelIds, Calendar date) {
        List<DOEPGGridChannel> responses = new ArrayList<>();
        for(String channelId : channelIds) {
            String key = channelId + "/" + DateUtils.formatDate(date);
            DOEPGSingle response = mEPGGridItems.get(key);
            if(response != null && response.getChannel() != null) {
                responses.add(response.getChannel());
            } else {
                return null;
            }
        }
        return responses;
    }

    public DOEPGSingle getEpgChannelItem(String channelId, Calendar date) {
        String key = channelId + "/" + DateUtils.formatDate(date);
        return mEPGGridItems.get(key);
    }

    /**
     * Each build takes its own snapshot through getAvailableChannels, so all three follow the
     * current premium status.
     */
    private void rebuildChannelLists() {
        buildChannelListByCategory();
        buildChannelListByAlphabet();
        buildChannelMapById();
    }

    public void buildChannelListByCategory() {
        List<DOChannel> availableChannels = getAvailableChannels();
        // The "my channels" section comes first and the plain categories are appended to it; the
        // second field holds only the plain part.
        List<ChannelListItem> channelsWithCategories = ChannelCategoryUtils.buildCategoriesWithMyChannels(mContext, availableChannels, getSelectedChannelIds());
        List<ChannelListItem> channelsWithCategoriesNoMyChannels = ChannelCategoryUtils.buildCategories(availableChannels);
        channelsWithCategories.addAll(channelsWithCategoriesNoMyChannels);
        // Both lists are complete before they are assigned, so readers of the volatile fields
        // never see a half-built list.
        mChannelsWithCategoriesNoMyChannels = channelsWithCategoriesNoMyChannels;
        mChannelsWithCategories = channelsWithCategories;
    }

    public synchronized void buildChannelListByAlphabet() {
        // Sorted by the lower-cased name; every name must be non-empty, since charAt(0) is read
        // below.
        List<DOChannel> mChannels = getAvailableChannels();
        Collections.sort(mChannels, new Comparator<DOChannel>() {
            public int compare(DOChannel o1, DOChannel o2) {
                return o1.getName().toLowerCase(Locale.GERMANY).compareTo(o2.getName().toLowerCase(Locale.GERMANY));
            }
        });
        List<ChannelListItem> channelsWithAlphabet = new ArrayList<>();
        channelsWithAlphabet.addAll(mChannels);

        if(channelsWithAlphabet.size() > 0) {
            // For 3sat, ARD, arte, BR the loop inserts A before ARD and B before BR, and # goes in
            // front: #, 3sat, A, ARD, arte, B, BR. A change to a first character that is no letter
            // inserts nothing.
            ListIterator<ChannelListItem> iterator = channelsWithAlphabet.listIterator();

            DOChannel lastChannel = null;

            // insert a letter header wherever the first letter changes
            while(iterator.hasNext()) {
                // The cast holds because the cursor always stands after the header it just
                // inserted, so next() only returns channels.
                DOChannel item = (DOChannel) iterator.next();

                char first = item.getName().toUpperCase(Locale.GERMANY).charAt(0);

                if(lastChannel != null) {
                    if(first != lastChannel.getName().toUpperCase(Locale.GERMANY).charAt(0)) {
                        if(Character.isLetter(first)) {
                            // previous() steps back over the current channel, add() puts the
                            // header in front of it, and next() returns the channel again, so the
                            // loop goes on after it.
                            iterator.previous();

                            iterator.add(new DOChannelCategory(String.valueOf(first)));
                            iterator.next();
                        }
                    }
                }
                lastChannel = item;
            }

            channelsWithAlphabet.add(0, new DOChannelCategory("#"));
        }
        mChannelsWithAlphabet = channelsWithAlphabet;
    }

    /**
     * Returns a new list on each call, so callers may sort or change it. Channels whose
     * isEpgPlus() is true are kept only with premium status, but their ids are always recorded in
     * mPremiumChannelIds; that is how the set gets filled.
     */
    private synchronized List<DOChannel> getAvailableChannels() {
        List<DOChannel> channels = new ArrayList<>();
        if(mChannelList != null) {
            for(DOChannel channel : mChannelList) {
                if((channel.isEpgPlus() && hasPremiumStatus()) || !channel.isEpgPlus()) {
                    channels.add(channel);
                }
                if(channel.isEpgPlus()) {
                    if(mPremiumChannelIds == null) {
                        mPremiumChannelIds = new HashSet<>();
                    }
                    mPremiumChannelIds.add(channel.getId());
                }
            }
        }
        return channels;
    }

    public List<DOChannel> getAvailableChannelsList() {
        return getAvailableChannels();
    }

    /**
     * Only adds entries for the channels available now.
     */
    private synchronized void buildChannelMapById() {
        if(mChannelsById == null) {
            mChannelsById = new HashMap<>();
        }
        if(mChannelList != null) {
            List<DOChannel> availableChannels = getAvailableChannels();
            for(DOChannel channel : availableChannels) {
                mChannelsById.put(channel.getId(), channel);
                if(channel.isEpgPlus()) {
                    if(mPremiumChannelIds == null) {
                        mPremiumChannelIds = new HashSet<>();
                    }
                    mPremiumChannelIds.add(channel.getId());
                }
            }
        }
    }

    /**
     * Looks in the id map first, then scans the available channels, for example before the first
     * rebuild. A null id, or a channel hidden by the premium rule and absent from the map, gives
     * null.
     */
    public DOChannel getChannelById(String id) {
        DOChannel doChannel = null;
        if(mChannelsById != null) {
            doChannel = mChannelsById.get(id);
            if(doChannel != null) {
                return doChannel;
            }
        }
        if(mChannelList != null) {
            List<DOChannel> availableChannels = getAvailableChannels();

            if(id != null) {
                for(DOChannel channel : availableChannels) {
                    if(channel.getId().equals(id)) {
                        return channel;
                    }

                    if(channel.isEpgPlus()) {
                        if(mPremiumChannelIds == null) {
                            mPremiumChannelIds = new HashSet<>();
                        }
                        mPremiumChannelIds.add(channel.getId());
                    }
                }
            }
        }
        return doChannel;
    }


    /**
     * Searches every loaded channel regardless of premium status; the ids in mChannelList are
     * never null, since the reply handler dropped those channels.
     */
    public DOChannel getChannelByIdAll(String id) {
        if(mChannelList != null) {
            for(DOChannel channel : mChannelList) {
                if(channel.getId().equals(id)) {
                    return channel;
                }
            }
        }
        return null;
    }

	/**
	 * Toggles the selection in memory only; onOperateMyChannels writes it to the database.
	 * mSelectedChannelIds must have been filled before, by getSelectedChannelIds or
	 * loadEPGChannelGrid.
	 */
	public void updateChannelSelectionStatus(DOChannel channel) {
        if(!channel.isSelected()) {
            mSelectedChannelIds.add(channel.getId());
            channel.setSelected(true);
        } else {
            mSelectedChannelIds.remove(channel.getId());
            channel.setSelected(false);
        }
	}

	public List<ChannelListItem> getChannelsWithCategoriesNoMyChannels() {
		return mChannelsWithCategoriesNoMyChannels;
	}

	/**
	 * Counts the selected flags of the available channels: with exactly one selected it posts
	 * LastChannelEvent and returns true; with 0 or 2 it returns false and posts nothing.
	 */
	public boolean isLastChannel() {
        List<DOChannel> channels = getAvailableChannels();
        int count = 0;
        for(DOChannel channel : channels) {
            if(channel.isSelected()) {
                count++;
            }
        }

        if(count == 1) {
            EventBus.getInstance().post(new LastChannelEvent());
        }

        return count == 1;
	}

	@Subscribe
	public void onOperateMyChannels(final OperateMyChannelsEvent event) {
		// Runs on the thread pool, so it does not wait behind tasks started with execute().
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(final Void... params) {
                if(!mDB.isOpen()) {
                    mDB.open();
                }

                List<DOChannel> channels = event.getChannels();
                // Without channels in the event, the available channels are written.
                if(channels == null) {
                    channels = getAvailableChannels();
                }

				for(DOChannel channel : channels) {
					if(channel.isSelected()) {
						// The position is the channel's index in the written list: for A, B, C
						// with only B selected, B is saved at 1 and A and C are removed.
						mDB.saveChannel(channel.getId(), channels.indexOf(channel));
                    } else {
                        mDB.removeChannel(channel.getId());
                    }
                }


                // Rebuilt before the database is closed, since building the categories reads the
                // selection from it.
                buildChannelListByCategory();

                mDB.close();
				return null;
			}

			@Override
			protected void onPostExecute(final Void aVoid) {
                // Posted on the main thread once the database and the category lists are updated.
                EventBus.getInstance().post(new MyChannelsChangedEvent(true));
            }
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    /**
     * Seeds an empty database with the defaults; otherwise it rereads the database unless
     * useCurrent keeps the list in memory. Without premium status it then strips the premium ids,
     * and it falls back to the defaults when nothing is left. Example: without premium, a database
     * with A and P, where P is a premium channel, gives A; with P alone it gives the defaults.
     */
    public synchronized List<String> getSelectedChannelIds(boolean useCurrent) {


        Settings settings = Settings.getInstance();
        List<String> defaultSelectedChannels = settings.getDefaultChannelIds();


        if (!mDB.isOpen()) {
            mDB.open();
        }

        // an empty database is seeded with the default channels
        if (mDB.isEmpty()) {

            for (String channelId : defaultSelectedChannels) {
                // indexOf gives each default its position in the default list; a duplicate id gets
                // its first position.
                mDB.saveChannel(channelId, defaultSelectedChannels.indexOf(channelId));

            }

            mSelectedChannelIds = settings.getDefaultChannelIds();

        } else if (!useCurrent) {

            mSelectedChannelIds = mDB.getChannelIds();

        }

        if(!hasPremiumStatus() && mSelectedChannelIds != null && mPremiumChannelIds != null) {
            mSelectedChannelIds.removeAll(mPremiumChannelIds);
        }

        if(mSelectedChannelIds == null || mSelectedChannelIds.isEmpty()) {
            mSelectedChannelIds = settings.getDefaultChannelIds();
        }

        return mSelectedChannelIds;
    }

	@SuppressLint("UseSparseArrays")
	public synchronized Map<Integer, String> getSelectedChannelIdsWithPosition() {
		Settings settings = Settings.getInstance();
        List<String> defaultSelectedChannels = settings.getDefaultChannelIds();

        if(!mDB.isOpen()) {
            mDB.open();
        }

        if(mDB.isEmpty()) {

            Map<Integer, String> selectedChannelIdWithPosition = new HashMap<>(defaultSelectedChannels.size());

            int position = 0;
            for(String channelId : defaultSelectedChannels) {
                mDB.saveChannel(channelId, position);
                selectedChannelIdWithPosition.put(position++, channelId);
            }

            mDB.close();
            return selectedChannelIdWithPosition;
        }
        final Map<Integer, String> channelIdsWithPosition = mDB.getChannelIdsWithPosition();


        mDB.close();

		return channelIdsWithPosition;
	}

    public synchronized List<String> getSelectedChannelIds() {
        // Always rereads the database, unless it was empty and seeded.
        return getSelectedChannelIds(false);
    }

    /**
     * Keeps the order of the selection and skips ids with no available channel, such as premium
     * channels without premium status; the list is empty while no channel list is loaded.
     */
    public List<DOChannel> getSelectedChannels() {
        List<DOChannel> selectedChannels = new LinkedList<>();
        if(mChannelList != null) {
            List<String> selectedChannelIds = getSelectedChannelIds();
            for(String id : selectedChannelIds) {
                DOChannel channel = getChannelById(id);
                if(channel != null) {
                    selectedChannels.add(channel);
                    if(channel.isEpgPlus()) {
                        if(mPremiumChannelIds == null) {
                            mPremiumChannelIds = new HashSet<>();
                        }
                        mPremiumChannelIds.add(channel.getId());
                    }
                }
            }
        }
        return selectedChannels;
    }

    public void loadOverviewBroadcastList(Calendar... date) {
        // Only the first date is used; without one the current broadcast day is loaded.
        List<String> broadCasterList = getSelectedChannelIds();
        loadOverviewBroadcastList(broadCasterList, date);
    }

    public void loadOverviewBroadcastList(List<String> channelIds, Calendar... date) {
        String urlTemplate = Settings.getInstance().getBroadcastListUrl();

        mBroadcastListLoading = true;
        for(String channelId : channelIds) {
            String url = String.format(urlTemplate, channelId);
            if(date != null && date.length > 0) {
                url += "/" + DateUtils.formatDate(DateUtils.toBroadcastDay(date[0], mContext));
            } else {
                url += "/" + DateUtils.formatDate(DateUtils.toBroadcastDay(DateUtils.getCurrentCalendar(mContext), mContext));
            }

            // A negative count is reset before counting the new request.
            if(mBroadcastListCounter.get() < 0) {
                mBroadcastListCounter.set(0);
            }

            // Counted before the task starts, so its reply can never count down a request that was
            // not yet counted.
            mBroadcastListCounter.incrementAndGet();
            GsonTask<DOBroadcastList> task = new GsonTask<>(mContext, url, DOBroadcastList.class);

            // More than 80 channels use execute() instead of executeParallel().
            if(channelIds.size() <= 80) {
                task.executeParallel();
            } else {
                task.execute();
            }
        }


        // checkAndPostFinished hides the progress again when the counter reaches zero.
        indicateLoading(true);
    }

    public void loadEPGChannelGrid(List<String> channelIds, Calendar date) {
        // A call during a running load is dropped, not queued; getEPGChannelGridsRx loads again
        // for that case.
        if(mEPGGridLoading) {
            return;
        }

        if(channelIds != null) {

            mEPGGridLoading = true;

            if(!hasPremiumStatus() && mPremiumChannelIds != null) {
                // Removes the premium ids from the caller's own list.
                channelIds.removeAll(mPremiumChannelIds);
            }

            if(mSelectedChannelIds == null || mSelectedChannelIds.isEmpty()) {
                mSelectedChannelIds = Settings.getInstance().getDefaultChannelIds();
            }

            // Unlike the broadcast counter, this counter is reset at each load, which the
            // running-load check above allows.
            mEPGGridCounter.set(0);

            List<DOEPGSingle> mediaLibList = new ArrayList<>();
            for(String channelId : channelIds) {
                if(TextUtils.isEmpty(channelId)) {
                    continue;
                }

                // Without a date, the current time is used, moved back one day while it lies
                // before the broadcast day's start; the date is only set once, for the first
                // channel.
                if(date == null) {
                    date = DateUtils.getCurrentCalendar(mContext);
                    if(DateUtils.isBeforeDayStart(date)) {
                        date.set(Calendar.DATE, date.get(Calendar.DATE) - 1);
                    }
                }

                // Grids stored by an earlier load are not requested again.
                DOEPGSingle epgChannelItem = getEpgChannelItem(channelId, date);
                if(epgChannelItem != null) {
                    mediaLibList.add(epgChannelItem);
                } else {
                    String loadUrl = Settings.getInstance().getEpgUrl(channelId, date);
                    if(channelIds.size() <= 80) {
                        new EPGTask(mContext, loadUrl).executeParallel();
                    } else {
                        new EPGTask(mContext, loadUrl).execute();
                    }
                    mEPGGridCounter.incrementAndGet();
                }
            }
            indicateLoading(true);
            // cached items are delivered as if they had just been loaded
            for(DOEPGSingle item : mediaLibList) {
                mEPGGridCounter.incrementAndGet();
                onEPGGridResult(item);
            }
            // no channel to load: the load has finished
            if(mEPGGridLoading && mEPGGridCounter.get() == 0) {
                mEPGGridLoading = false;
                EventBus.getInstance().post(new EpgFinishedEvent());
                indicateLoading(false);
            }

        }
    }

    /**
     * The EPG grids of the channels on the day, in their order, once loadEPGChannelGrid has them (from the server or
     * those loaded before), loading them again once when a running load took their load's place; an error when one
     * of them could not be loaded.
     */
    public Single<List<DOEPGGridChannel>> getEPGChannelGridsRx(final List<String> channelIds, final Calendar date,
                                                                boolean firstLoad, RecordingCallbacks recordingCallbacks) {
        return Single.<List<DOEPGGridChannel>>create(emitter -> {
            // A listener created for each subscription; it stays registered until an
            // EpgFinishedEvent arrives.
            Object listener = new Object() {
                private boolean loadedAgain;

                @Subscribe
                public void onEpgFinished(EpgFinishedEvent event) {
                    // Any EPG load's finish event triggers this check, so a load started elsewhere
                    // can also deliver the grids.
                    List<DOEPGGridChannel> channels = getEpgChannelItems(channelIds, date);
                    if(channels == null && !loadedAgain) {
                        // a load that was running dropped this one: load it now
                        loadedAgain = true;
                        // Counted once: a second incomplete result ends the Single with an error.
                        loadEPGChannelGrid(channelIds, date);
                        return;
                    }
                    EventBus.getInstance().unregister(this);
                    if(channels != null) {
                        emitter.onSuccess(channels);
                    } else {
                        // tryOnError does not pass the error to the global handler when the
                        // subscriber is already gone.
                        emitter.tryOnError(new IllegalStateException("EPG grid incomplete"));
                    }
                }
            };
            EventBus.getInstance().register(listener);
            // The listener is registered first because loadEPGChannelGrid can post
            // EpgFinishedEvent before it returns, when every grid is stored or there is nothing to
            // load.
            loadEPGChannelGrid(channelIds, date);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public void loadTipOfDay(Calendar today) {
        // The URL takes the broadcast day of the given date, formatted.
        String apiTime = DateUtils.formatDate(DateUtils.toBroadcastDay(today, mContext));

        String url = String.format(Settings.getInstance().getTipOfDayUrl(), apiTime);



        new GsonTask<>(mContext, url, DOTipOfDay.class).executeParallel(false);
    }

    public void loadTipList(MediaTippsCategory category, Calendar calendar) {
        // The reply arrives in onTipListReceived, which stores it under the category's URL
        // segment.
        new GsonTask<>(mContext, Settings.getInstance().getTipListUrl(category, DateUtils.toBroadcastDay(calendar, mContext)), DOTipList.class).executeParallel(false);
    }

    public void loadStartList() {
        new GsonTask<>(mContext, Settings.getInstance().getStartListUrl(), DOStartList.class).executeParallel(true);
    }

    /**
     * Posts the show or hide event first, then records the state isLoading reports.
     */
    public void indicateLoading(boolean loading) {
        if(loading) {
            EventBus.getInstance().post(new ProgressStartEvent());
        } else {
            EventBus.getInstance().post(new HideLoadingEvent());
        }
        this.mLoading = loading;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public List<ChannelListItem> getTvOverviewSorted(long dateInMillis) {
        // Without broadcaster, the selected channels are used; broadcasts are kept when they end
        // after dateInMillis.
        return getTvOverviewSorted(dateInMillis, null, false);
    }

    public List<ChannelListItem> getTvOverviewSorted(Calendar date, DOChannel broadcaster) {
        // Moves the date to 05:00:00.000 of its broadcast day, so broadcasts still running at that
        // time are kept.
        date = DateUtils.toBroadcastDay(date, mContext);
        date.set(Calendar.HOUR_OF_DAY, 5);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return getTvOverviewSorted(date.getTimeInMillis(), broadcaster, false);
    }

    /**
     * ignoreImageLinks chooses the time that is compared: true keeps broadcasts starting after
     * dateInMillis, false those ending after it. Example at 20:15: a show from 19:30 to 20:15 is
     * dropped, one from 20:00 to 21:00 is kept only when false.
     */
    public List<ChannelListItem> getTvOverviewSorted(final long dateInMillis, DOChannel broadcaster, boolean ignoreImageLinks) {
        List<ChannelListItem> broadcastEntities = null;

        if(mOrderedBroadcasts == null) {
            EventBus.getInstance().post(new OverviewEmptyEvent());
            // Returns null, not an empty list, while no broadcast reply has arrived.
            return broadcastEntities;
        }

        broadcastEntities = new ArrayList<>();

        List<String> selectedBroadcasterIds;
        if(broadcaster != null) {
            selectedBroadcasterIds = new ArrayList<>();
            selectedBroadcasterIds.add(broadcaster.getId());
        } else {
            selectedBroadcasterIds = getSelectedChannelIds();
        }

        Set<TVSChannelDateId> keys = mOrderedBroadcasts.keySet();
        Iterator<TVSChannelDateId> iterator = keys.iterator();
        while(iterator.hasNext()) {
            TVSChannelDateId channelDateId = (TVSChannelDateId) iterator.next();


            // A stored list is used when its channel is wanted and its day is the broadcast day of
            // dateInMillis.
            if(selectedBroadcasterIds.contains(channelDateId.getChannelId()) && DateUtils.isSameBroadcastDay(dateInMillis, channelDateId.getDate())) {
                DOChannel channel = getChannelById(channelDateId.getChannelId());
                // A channel found and marked premium is skipped without premium status; a channel
                // not found is kept.
                if(channel != null && !hasPremiumStatus() && channel.isEpgPlus()) {
                    continue;
                }

                List<DOBroadcastEntity> dateBroadcastList = mOrderedBroadcasts.get(channelDateId);
                for(DOBroadcastEntity dateBroadcast : dateBroadcastList) {
                    long now;
                    if(ignoreImageLinks) {
                        now = DateUtils.toMillis(dateBroadcast.getTimestart());
                    } else {
                        now = DateUtils.toMillis(dateBroadcast.getTimeend());
                    }

                    if(now > dateInMillis) {
                        broadcastEntities.add(dateBroadcast);
                    }
                }
            }
        }


        // sort by start time, equal start times by channel order
        Collections.sort(broadcastEntities, new Comparator<ChannelListItem>() {
            public int compare(ChannelListItem lhs, ChannelListItem rhs) {
                DOBroadcastEntity o1 = (DOBroadcastEntity) lhs;
                DOBroadcastEntity o2 = (DOBroadcastEntity) rhs;

                if(mChannelIds == null) {
                    loadAllChannels();
                }

                if(o1.getTimestart() == o2.getTimestart()) {
                    if(mChannelIds != null) {
                        return mChannelIds.indexOf(o1.getBroadcasterId()) - mChannelIds.indexOf(o2.getBroadcasterId());
                    }
                }
                return (int) (o1.getTimestart() - o2.getTimestart());
            }
        });


        return broadcastEntities;
    }

    public DOCinemaContainer getCinemaList(CinemaType type) {
        return mCinemaMap.get(type.getType());
    }


    /**
     * Searches only that channel's list for the day; null when nothing is loaded, the day is
     * missing or no broadcast has that id.
     */
    public DOBroadcastEntity getBroadcast(TVSChannelDateId tvsChannelDateId, long broadcastId) {
        if(mOrderedBroadcasts == null || mOrderedBroadcasts.isEmpty()) {
            return null;
        }
        List<DOBroadcastEntity> broadcastList = mOrderedBroadcasts.get(tvsChannelDateId);
        if(broadcastList != null) {
            Iterator<DOBroadcastEntity> iterator = broadcastList.iterator();
            while(iterator.hasNext()) {
                DOBroadcastEntity next = iterator.next();
                if(next.getId() == broadcastId) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Without anyPayTv, a new list without pay-TV broadcasts is returned; the stored list stays
     * whole. Null until the category is loaded.
     */
    public List<DOBroadcastEntity> getTipList(MediaTippsCategory tipsCategory, boolean anyPayTv) {
        List<DOBroadcastEntity> broadcastEntities = mTipLibItems.get(tipsCategory.getFeedSuffix());
        if(broadcastEntities != null && !anyPayTv) {
            List<DOBroadcastEntity> filteredEntries = new ArrayList<>();
            for(DOBroadcastEntity entity : broadcastEntities) {
                if(!entity.isPayTv()) {
                    filteredEntries.add(entity);
                }
            }
            return filteredEntries;
        }
        return broadcastEntities;
    }

    public DOSocialList getSocialList(SocialType socialType) {
        return mSocialItems.get(socialType.getFeedSuffix());
    }

    public void loadAllChannels() {
        // A negative count is reset before the new request is counted. mChannelListLoading is not
        // set here, so only loads started by loadChannelList post ChannelsFinishedEvent.
        if(mChannelListCounter.get() < 0) {
            mChannelListCounter.set(0);
        }
        mChannelListCounter.incrementAndGet();

        startChannelLoadTask(false);

    }

    public void loadMediaLibBroadcasts(MediaTippsCategory tipsCategory) {

        String url = Settings.getInstance().getMediaLibUrl(tipsCategory);

        new GsonTask<>(mContext, url, DOMediaLibList.class).executeParallel(false);
    }

    public void loadSocialBroadcasts(SocialType socialType) {
        String url = Settings.getInstance().getSocialUrl(socialType);

        new GsonTask<>(mContext, url, DOSocialList.class).executeParallel(false);
    }

    public void loadCinemaBroadcasts(CinemaType type) {
        String url = Settings.getInstance().getCinemaUrl(type);

        new LoadMoviesTask(mContext, url, type).executeParallel(false);
    }

    /**
     * ignoreOffline is passed on to the task; it is true only for the reload after a channel
     * without id.
     */
    private void startChannelLoadTask(boolean ignoreOffline) {
        String url = Settings.getInstance().getChannelListUrl();
        new GsonTask<>(mContext, url, DOChannelList.class).executeParallel(ignoreOffline);
    }

    /**
     * Every load path ends here, and the pending counter of the reply's load is decremented by one
     * per call. The finish events are posted only when a counter returns to exactly 0, so each
     * request has to produce exactly one call. That call comes from a result handler or from onError.
     */
    private void checkAndPostFinished(AtomicInteger counter) {
        // The counter is matched by identity, so one call settles exactly one of the three loads,
        // and only while that load's flag is set.
        if(mChannelListLoading && counter == mChannelListCounter) {
            mChannelListCounter.decrementAndGet();
            if(mChannelListCounter.get() == 0) {
                mChannelListLoading = false;
                // Example: three broadcast requests, one failing: onError sets the flag and counts
                // 3 to 2, the replies count to 1 and 0, the progress is hidden and
                // BroadcastLoadedEvent is not posted.
                if(!mErrorWasReceived) {
                    EventBus.getInstance().post(new ChannelsFinishedEvent());
                }
                mErrorWasReceived = false;
            }
        }

        if(mBroadcastListLoading && counter == mBroadcastListCounter) {
            mBroadcastListCounter.decrementAndGet();
            if(mBroadcastListCounter.get() == 0) {
                mBroadcastListLoading = false;
                indicateLoading(false);
                if(!mErrorWasReceived) {
                    EventBus.getInstance().post(new BroadcastLoadedEvent());
                }
                mErrorWasReceived = false;
            }
        }

        if(mEPGGridLoading && counter == mEPGGridCounter) {
            // EPG loads post EpgFinishedEvent whether or not a request failed.
            if(mEPGGridCounter.decrementAndGet() == 0) {
                mEPGGridLoading = false;
                EventBus.getInstance().post(new EpgFinishedEvent());
                indicateLoading(false);
            }
        }
    }

    public List<DateSelectListItem> getTVSDateSelectData(boolean includeOffsets) {
        List<DateSelectListItem> timeData = new ArrayList<>();

        int maxDateCount = DEFAULT_DATE_SELECTION;
        if(hasPremiumStatus()) {
            maxDateCount = PREMIUM_DATE_SELECTION;
        }

        Calendar base;
        // With offsets the days start at the current broadcast day, otherwise at the current
        // calendar day.
        if(includeOffsets) {
            base = DateUtils.toBroadcastDay(DateUtils.getCurrentCalendar(mContext), mContext);
        } else {
            base = DateUtils.getCurrentCalendar(mContext);
        }

        String item = mContext.getString(R.string.date_today);
        // Each item gets a clone, since base keeps moving forward one day at a time.
        timeData.add(new DateSelectListItem(item, (Calendar) base.clone()));

        base.add(Calendar.DATE, 1);
        item = mContext.getString(R.string.date_tomorrow);
        timeData.add(new DateSelectListItem(item, (Calendar) base.clone()));


        for(int i = 1; i < maxDateCount; i++) {
            base.add(Calendar.DATE, 1);

            item = DateUtils.dayFormat.format(base.getTime());
            timeData.add(new DateSelectListItem(item, (Calendar) base.clone()));
        }

        return timeData;
    }

    /**
     * Only the purchased premium flag counts for channel filtering; premium live TV users are not
     * included.
     */
    private boolean hasPremiumStatus() {
        return mPremium;
    }

    public boolean isPremium() {
        // Also true for premium live TV users, unlike hasPremiumStatus.
        return hasPremiumStatus() || mPremiumLiveTVUser;
    }

    public boolean isPremiumOld() {
        return mPremium;
    }

    public synchronized void setPremium(boolean premium) {
        PremiumPreferences.setPremium(mContext, premium);

        // Runs before mPremium changes, because updateSelectedChannelsDueToPremium reads the old
        // status to tell an upgrade apart. The rebuild then uses the new status.
        updateSelectedChannelsDueToPremium(premium);
        mPremium = premium;

        rebuildChannelLists();
    }

    private void setPremiumLiveTVUser(boolean premiumLiveTVUser) {
        mPremiumLiveTVUser = premiumLiveTVUser;
    }

    /**
     * Downgrade: the premium ids are removed from the selection, with the defaults used if nothing
     * remains. Upgrade from no premium: the selection is reread through getSelectedChannelIds.
     * Other changes leave it alone.
     */
    private void updateSelectedChannelsDueToPremium(boolean premium) {
        if(!premium && mPremiumChannelIds != null && mSelectedChannelIds != null) {
            mSelectedChannelIds.removeAll(mPremiumChannelIds);

            if(mSelectedChannelIds.isEmpty()) {
                mSelectedChannelIds = Settings.getInstance().getDefaultChannelIds();
            }
        } else if(!hasPremiumStatus() && premium) {
            mSelectedChannelIds = getSelectedChannelIds();
        }
    }

    public Map<String, DOChannel> getChannelsById() {
        return mChannelsById;
    }

    public String getSelectedBroadcasterId() {
        return mSelectedBroadcasterId;
    }

    public void setSelectedBroadcasterId(String selectedBroadcasterId) {
        mSelectedBroadcasterId = selectedBroadcasterId;
        // The event is posted on every call, even when the id is unchanged.
        EventBus.getInstance().post(new BroadcasterSelectedEvent());
    }

    public boolean isSelectedBroadcasterId(String broadcasterId) {
        DOChannel channel = getChannelById(broadcasterId);
        String selectedBroadcasterId = getSelectedBroadcasterId();
        // An empty or null selection never matches; otherwise the id is compared with the found
        // channel's id, or with the given id when no channel is found.
        return !TextUtils.isEmpty(selectedBroadcasterId) && selectedBroadcasterId.equals(channel != null ? channel.getId() : broadcasterId);
    }

    private void setSponsoredChannels(List<SponsoredChannel> sponsoredChannels) {
        // Replaced on each call, so a null list leaves an empty map and lookups return null.
        mSponsoredChannelsMap = new HashMap<>();
        if(sponsoredChannels != null) {
            for(SponsoredChannel channel : sponsoredChannels) {
                String beforeChannelId = channel.getBeforeChannelId();
                // Channels without a before-channel id are dropped; each group keeps the order of
                // the reply.
                if(!TextUtils.isEmpty(beforeChannelId)) {
                    List<SponsoredChannel> channels = mSponsoredChannelsMap.get(beforeChannelId);
                    if(channels == null) {
                        channels = new ArrayList<>();
                        mSponsoredChannelsMap.put(beforeChannelId, channels);
                    }
                    channels.add(channel);
                }
            }
        }
    }

    public List<SponsoredChannel> getSponsoredChannelsForId(String channelId) {
        // Null before the first successful reply, or when no sponsored channel is placed before
        // that id.
        return mSponsoredChannelsMap != null ? mSponsoredChannelsMap.get(channelId) : null;
    }

}
