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
import de.bririlix.database.reco.entity.RecoEventEntity;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.network.util.NetworkUtils;
import de.bririlix.util.AppConfig;
import de.bririlix.util.RecoEventUtils;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues recommendation events in a local database and posts them to the recommendation endpoint
 * in batches.
 */
public class RecoEventService extends JobIntentService {
    AppConfig config;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        // Injection must precede super.onCreate and the session creation, which needs config.
        AndroidInjection.inject(this);
        super.onCreate();
        daoSession = RecoEventUtils.createDaoSession(this, config);
    }

    @Override
    public void onDestroy() {
        // The service owns the database it opened in onCreate and closes it here.
        daoSession.getDatabase().close();
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "de.tvtoday.TRACK_NEW_EVENT":
                    trackEvent(intent);
                    break;
                case "de.tvtoday.TRACK_REMAINED_EVENTS":
                    sendRemainedEvents();
                    break;
                case "de.tvtoday.CLEAR_DB":
                    DatabaseHelper.clearEvents(daoSession);
                    break;
            }
        }
    }

    private void trackEvent(Intent intent) {
        Context context = getApplicationContext();

        // Events missing asset id, location or action are dropped without being stored.
        RecoEventEntity event = parseEvent(intent);
        if (event != null) {
            DatabaseHelper.insertEvent(daoSession, event);
            List<RecoEventEntity> events = DatabaseHelper.getEvents(daoSession);

            int threshold = config.getEventThreshold();
            // Upload starts only once the stored total and then the unsent subset both reach the
            // threshold; with threshold 10 and 12 stored of which 9 unsent, nothing is sent.
            if (events != null && events.size() >= threshold) {
                List<RecoEventEntity> unsentEvents = RecoEventUtils.filterUnsentEvents(events);

                if (!unsentEvents.isEmpty() && unsentEvents.size() >= threshold) {
                    sendEvents(context, unsentEvents);
                }
            }
        }
    }

    private void sendRemainedEvents() {
        Context context = getApplicationContext();

        List<RecoEventEntity> remainedEvents = RecoEventUtils.filterUnsentEvents(DatabaseHelper.getEvents(daoSession));
        if (!remainedEvents.isEmpty()) {
            sendEvents(context, remainedEvents);
        }

        // Runs right after the asynchronous send starts, so it only removes events already marked
        // sent before this call.
        removeSentEvents();
    }

    private void sendEvents(Context context, List<RecoEventEntity> events) {
        // Posting happens only when NetworkUtils.isOnline() returns false.
        if (!NetworkUtils.isOnline()) {
            String recommendationUrl = config.getRecommendationUrl();
            RecommendationApi.getClient(context)
                             .postEvents(recommendationUrl, RecoEventUtils.toRequestBody(context, events))
                             .a(new g.a.v.c_2<m.m_2<Void>>() {
                                @Override
                                public void onSuccess(m.m_2<Void> voidResponse) {
                                    List<Long> eventIds = getEventIds(events);
                                    // Deletion uses the ids from getEventIds, which are event
                                    // timestamps.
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
        // valueOf throws IllegalArgumentException on an unknown name, ending the work item.
        RecoEventEntity.Location location = !TextUtils.isEmpty(locationStr) ?
                                            RecoEventEntity.Location.valueOf(locationStr) : null;
        String typeStr = bundle.getString("extra_event_action");
        RecoEventEntity.Action type = !TextUtils.isEmpty(typeStr)
                                      ? RecoEventEntity.Action.valueOf(typeStr) : null;
        // Defaults to 0 when the extra is missing.
        long timestamp = bundle.getLong("extra_event_timestamp_in_sec");
        String originStr = bundle.getString("extra_event_origin");
        // Origin is optional; a missing origin still yields a valid event.
        RecoEventEntity.Origin origin = !TextUtils.isEmpty(originStr)
                                        ? RecoEventEntity.Origin.valueOf(originStr) : null;

        if (!TextUtils.isEmpty(assetId) && location != null && type != null) {
            return new RecoEventEntity(assetId, location, type, timestamp, origin);
        } else {
            return null;
        }
    }

    /**
     * Collects each event's timestamp, in list order, as its id for deletion.
     */
    private List<Long> getEventIds(List<RecoEventEntity> events) {
        List<Long> eventIds = new ArrayList<>();
        for (RecoEventEntity event : events) {
            eventIds.add(event.getTimestamp());
        }

        return eventIds;
    }
}
