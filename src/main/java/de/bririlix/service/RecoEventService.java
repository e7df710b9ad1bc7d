/*
 * Collects recommendation events in a local database and posts them to the recommendation URL in
 * batches. Static methods enqueue intents carrying one of three actions; onHandleWork dispatches
 * each action on the job's worker thread. onCreate injects AppConfig before opening the
 * DaoSession, which onDestroy closes. Events are deleted after a successful post, and a remainder
 * flush also deletes events flagged as sent.
 */
package de.bririlix.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import dagger.android.AndroidInjection;
import de.bririlix.api.RecommendationApi;
import de.bririlix.database.DatabaseHelper;
import de.bririlix.storage.database.entity.RecoEventEntity;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.network.util.NetworkUtils;
import de.bririlix.util.AppConfig;
import de.bririlix.util.RecoEventUtils;
import io.reactivex.observers.DisposableSingleObserver;
import retrofit2.Response;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RecoEventService extends JobIntentService {
    /**
     * Each enqueue from this class uses this one id, as JobIntentService expects a fixed id per
     * service class.
     */
    private static final int JOB_ID = 4711;
    static final String ACTION_TRACK_NEW_EVENT = "de.bririlix.TRACK_NEW_EVENT";
    static final String ACTION_TRACK_REMAINED_EVENTS = "de.bririlix.TRACK_REMAINED_EVENTS";
    static final String ACTION_CLEAR_DB = "de.bririlix.CLEAR_DB";
    /**
     * Filled by AndroidInjection in onCreate; it must be set before the DaoSession is created from
     * it.
     */
    @Inject AppConfig config;
    private DaoSession daoSession;

    /** Stores an event of the user's; the events go to the recommendation engine in batches of AppConfig's threshold. */
    public static void trackEvent(Context context, String assetId, RecoEventEntity.Location location, RecoEventEntity.Action action,
                                  RecoEventEntity.Origin origin) {
        // Location and action are required here and are sent by name; origin may be null. The
        // timestamp is converted to whole seconds by integer division, so 12345 ms becomes 12.
        enqueueWork(context, RecoEventService.class, JOB_ID, new Intent(ACTION_TRACK_NEW_EVENT)
                .putExtra("extra_event_asset_id", assetId)
                .putExtra("extra_event_location", location.name())
                .putExtra("extra_event_action", action.name())
                .putExtra("extra_event_timestamp_in_sec", System.currentTimeMillis() / 1000)
                .putExtra("extra_event_origin", origin != null ? origin.name() : null));
    }

    /** Sends the events not sent yet, whatever their number. */
    public static void sendRemainedEvents(Context context) {
        enqueueWork(context, RecoEventService.class, JOB_ID, new Intent(ACTION_TRACK_REMAINED_EVENTS));
    }

    /** Deletes the stored events. */
    public static void clearEvents(Context context) {
        enqueueWork(context, RecoEventService.class, JOB_ID, new Intent(ACTION_CLEAR_DB));
    }

    @Override
    public void onCreate() {
        // Injection comes first so that config is ready for createDaoSession below.
        AndroidInjection.inject(this);
        super.onCreate();
        daoSession = RecoEventUtils.createDaoSession(this, config);
    }

    @Override
    public void onDestroy() {
        // Closes the database opened in onCreate once the service is torn down.
        daoSession.getDatabase().close();
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        // A null or unrecognised action is ignored.
        if (action != null) {
            switch (action) {
                case ACTION_TRACK_NEW_EVENT:
                    trackEvent(intent);
                    break;
                case ACTION_TRACK_REMAINED_EVENTS:
                    sendRemainedEvents();
                    break;
                case ACTION_CLEAR_DB:
                    DatabaseHelper.clearEvents(daoSession);
                    break;
            }
        }
    }

    private void trackEvent(Intent intent) {
        Context context = getApplicationContext();

        RecoEventEntity event = parseEvent(intent);
        if (event != null) {
            DatabaseHelper.insertEvent(daoSession, event);
            List<RecoEventEntity> events = DatabaseHelper.getEvents(daoSession);

            // With a threshold of 10, twelve stored events of which nine are unsent send nothing;
            // once ten are unsent, all ten are posted.
            int threshold = config.getEventThreshold();
            // Counting all stored events first skips the filtering while fewer than the threshold
            // exist.
            if (events != null && events.size() >= threshold) {
                List<RecoEventEntity> unsentEvents = RecoEventUtils.filterUnsentEvents(events);

                // The isEmpty check stops an empty post when the threshold is zero or negative.
                if (!unsentEvents.isEmpty() && unsentEvents.size() >= threshold) {
                    sendEvents(context, unsentEvents);
                }
            }
        }
    }

    private void sendRemainedEvents() {
        Context context = getApplicationContext();

        // Unlike trackEvent, this flush sends every unsent event regardless of the threshold.
        List<RecoEventEntity> remainedEvents = RecoEventUtils.filterUnsentEvents(DatabaseHelper.getEvents(daoSession));
        if (!remainedEvents.isEmpty()) {
            sendEvents(context, remainedEvents);
        }

        // Runs after the send has finished (the client's calls run on this thread); it only
        // removes events already marked sent.
        removeSentEvents();
    }

    private void sendEvents(Context context, List<RecoEventEntity> events) {
        // When offline nothing is posted and the events stay stored for a later attempt.
        if (NetworkUtils.isOnline()) {
            String recommendationUrl = config.getRecommendationUrl();
            RecommendationApi.getClient(context)
                             .postEvents(recommendationUrl, RecoEventUtils.toRequestBody(context, events))
                             .subscribe(new DisposableSingleObserver<Response<Void>>() {
                                @Override
                                public void onSuccess(Response<Void> voidResponse) {
                                    List<Long> eventIds = getEventIds(events);
                                    DatabaseHelper.deleteEvents(daoSession, eventIds);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Timber.e(e, "Error while sending events to recommendation engine");
                                }
                            });
        }
    }

    private void removeSentEvents() {
        List<RecoEventEntity> events = DatabaseHelper.getEvents(daoSession);
        List<RecoEventEntity> sentEvents = RecoEventUtils.filterSentEvents(events);

        if (!sentEvents.isEmpty()) {
            List<Long> eventIds = getEventIds(sentEvents);
            DatabaseHelper.deleteEvents(daoSession, eventIds);
        }
    }

    private RecoEventEntity parseEvent(Intent intent) {
        Bundle bundle = intent.getExtras();

        String assetId = bundle.getString("extra_event_asset_id");
        String locationStr = bundle.getString("extra_event_location");
        // An empty or missing name gives null, while a non-empty name that matches no constant
        // makes valueOf throw IllegalArgumentException.
        RecoEventEntity.Location location = !TextUtils.isEmpty(locationStr) ?
                                            RecoEventEntity.Location.valueOf(locationStr) : null;
        String typeStr = bundle.getString("extra_event_action");
        RecoEventEntity.Action type = !TextUtils.isEmpty(typeStr)
                                      ? RecoEventEntity.Action.valueOf(typeStr) : null;
        // Bundle.getLong returns 0 when the extra is missing.
        long timestamp = bundle.getLong("extra_event_timestamp_in_sec");
        String originStr = bundle.getString("extra_event_origin");
        RecoEventEntity.Origin origin = !TextUtils.isEmpty(originStr)
                                        ? RecoEventEntity.Origin.valueOf(originStr) : null;

        // Asset id, location and action are required, and origin may stay null; an event lacking
        // any required value is dropped.
        if (!TextUtils.isEmpty(assetId) && location != null && type != null) {
            return new RecoEventEntity(assetId, location, type, timestamp, origin);
        } else {
            return null;
        }
    }

    /**
     * Collects each event's id, in list order, for deletion.
     */
    private List<Long> getEventIds(List<RecoEventEntity> events) {
        List<Long> eventIds = new ArrayList<>();
        for (RecoEventEntity event : events) {
            eventIds.add(event.getEntityId());
        }

        return eventIds;
    }
}
