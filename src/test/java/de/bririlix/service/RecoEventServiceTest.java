package de.bririlix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.bririlix.App;
import de.bririlix.TvAppTestSupport;
import de.bririlix.database.DatabaseHelper;
import de.bririlix.storage.database.entity.RecoEventEntity;
import de.bririlix.util.RecoEventUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecoEventServiceTest {
    private TvBackendServer server;
    private ServiceController<RecoEventService> controller;

    @Before
    public void start() throws Exception {
        server = TvAppTestSupport.startBackend();
        // create() runs the service's onCreate, so each test gets a service ready for work; stop
        // destroys it before the backend goes down.
        controller = Robolectric.buildService(RecoEventService.class).create();
    }

    @After
    public void stop() {
        controller.destroy();
        server.stop();
    }

    /**
     * Two tracked events stay below the threshold. The third triggers exactly one post whose body
     * holds all of them, from a1's ENTER to a2's MARK, after which the event table must be empty.
     */
    @Test
    public void postsTheEventsToTheEngineOnceThresholdManyAreUnsentAndDeletesThem() {
        track("a1", RecoEventEntity.Action.ENTER);
        track("a1", RecoEventEntity.Action.LEAVE);
        // the threshold (3) isn't reached yet
        assertTrue(server.getPosts("reco/events").isEmpty());

        track("a2", RecoEventEntity.Action.MARK);
        assertEquals(1, server.getPosts("reco/events").size());
        String body = server.getPosts("reco/events").get(0);
        // The body is matched as raw JSON text, so the check depends on assetId being written
        // directly before action in each event.
        assertTrue(body, body.contains("\"assetId\":\"a1\",\"action\":\"ENTER\"") && body.contains("\"assetId\":\"a2\",\"action\":\"MARK\""));
        assertTrue(DatabaseHelper.getEvents(RecoEventUtils.createDaoSession(App.getInstance(), null)).isEmpty());
    }

    @Test
    public void keepsTheEventsWhileOfflineAndSendsTheRemainedOnesLater() {
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline; the earlier NetworkInfo is kept in a local so it
        // can be put back once the events are stored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int i = 0; i < 3; i++) {
            track("a" + i, RecoEventEntity.Action.ENTER);
        }
        assertTrue(server.getPosts("reco/events").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the remaining-events action must send the three stored events as one post.
        controller.get().onHandleWork(new Intent(RecoEventService.ACTION_TRACK_REMAINED_EVENTS));
        assertEquals(1, server.getPosts("reco/events").size());

        // The clear action is expected to leave the event table empty.
        controller.get().onHandleWork(new Intent(RecoEventService.ACTION_CLEAR_DB));
        assertTrue(DatabaseHelper.getEvents(RecoEventUtils.createDaoSession(App.getInstance(), null)).isEmpty());
    }

    @Test
    public void keepsTheEventsWhosePostFailedForTheNextSend() {
        // With the backend stopped before tracking, both the post at the threshold and the later
        // retry fail, and all three events must still be in the table.
        server.stop();
        for (int i = 0; i < 3; i++) {
            track("a" + i, RecoEventEntity.Action.ENTER);
        }
        controller.get().onHandleWork(new Intent(RecoEventService.ACTION_TRACK_REMAINED_EVENTS));
        assertEquals(3, DatabaseHelper.getEvents(RecoEventUtils.createDaoSession(App.getInstance(), null)).size());
    }

    /**
     * Every event gets the detail-page location and the same timestamp in seconds. The intent goes
     * straight to onHandleWork, so the assertions right after a call see its effects.
     */
    private void track(String assetId, RecoEventEntity.Action action) {
        controller.get().onHandleWork(new Intent(RecoEventService.ACTION_TRACK_NEW_EVENT)
                .putExtra("extra_event_asset_id", assetId)
                .putExtra("extra_event_location", RecoEventEntity.Location.DETAIL_PAGE.name())
                .putExtra("extra_event_action", action.name())
                .putExtra("extra_event_timestamp_in_sec", 1700000000L));
    }
}
