/*
 * Drives the data manager against a local backend under Robolectric, checking how EPG grid and
 * channel-list loads post their finish events, which channels and headlines come out of a channel
 * load, and how a channel reply that lacks an id is retried. In some tests the test object
 * registers on the event bus, and its subscriber methods count or flag the events the manager
 * posts. Each test stops its server in a finally block, so the next one starts a fresh one.
 */
package de.bririlix.data;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import de.bririlix.App;
import de.bririlix.TvAppTestSupport;
import de.bririlix.events.BroadcastLoadedEvent;
import de.bririlix.events.ChannelsFinishedEvent;
import de.bririlix.events.EpgFinishedEvent;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.list.ChannelListItem;
import de.bririlix.utils.Settings;
import de.cellular.lib.backend.events.EventBus;
import de.cellular.lib.backend.response.BackendErrorEvent;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    /**
     * Set by onBroadcastLoaded; the second test registers only around the broadcast load and waits
     * on this flag.
     */
    private boolean broadcastsLoaded;
    /**
     * Counts EpgFinishedEvent posts; the first test expects one per grid load, the load of no
     * channel included.
     */
    private int epgLoads;
    /**
     * Null until the first ChannelsFinishedEvent arrives; it then records whether channel ids were
     * already there, so a finish posted too early shows as false.
     */
    private Boolean channelsLoadedWhenFinished;

    @Subscribe
    public void onBroadcastLoaded(BroadcastLoadedEvent event) {
        broadcastsLoaded = true;
    }

    @Subscribe
    public void onEpgFinished(EpgFinishedEvent event) {
        epgLoads++;
    }

    @Subscribe
    public void onChannelsFinished(ChannelsFinishedEvent event) {
        channelsLoadedWhenFinished = DataManager.getInstance(App.getInstance()).getChannelIds() != null;
    }

    @Test
    public void finishesAnEpgLoadOfNoChannelAndCountsEachReplyInItsOwnLoad() throws Exception {
        // startBackend gives the local backend that the manager's requests reach; the finally
        // block stops it.
        TvBackendServer server = TvAppTestSupport.startBackend();
        EventBus.getInstance().register(this);
        try {
            DataManager dataManager = DataManager.getInstance(App.getInstance());
            Calendar today = Calendar.getInstance();
            // An empty channel list finishes within the call: the count is already 1 without any
            // idling.
            dataManager.loadEPGChannelGrid(new ArrayList<>(), today);
            assertEquals(1, epgLoads);
            dataManager.loadEPGChannelGrid(new ArrayList<>(List.of("ard")), today);
            // A grid with a channel goes to the backend, so the test idles until its finish event
            // arrives.
            idleUntil(() -> epgLoads == 2);

            // while the channel list loads, the grid loaded before comes again at once: the channel load isn't finished by it
            dataManager.loadChannelList();
            // nor by another request's failure meanwhile
            BackendErrorEvent tipsFailed = new BackendErrorEvent();
            // The failure carries the tip-of-day request URL and status 500, so it belongs to a
            // request other than the channel list.
            tipsFailed.setRequestInfo(String.format(Settings.getInstance().getTipOfDayUrl(), "2026-12-14"), 500, null, null);
            EventBus.getInstance().post(tipsFailed);
            // There is no idling before the assertion: the repeated grid must post its finish
            // within this call, while the channel load is still running.
            dataManager.loadEPGChannelGrid(new ArrayList<>(List.of("ard")), today);
            assertEquals(3, epgLoads);
            // A value of true means the finish event came only after the channel ids were set.
            idleUntil(() -> channelsLoadedWhenFinished != null);
            assertTrue(channelsLoadedWhenFinished);
        } finally {
            EventBus.getInstance().unregister(this);
            server.stop();
        }
    }

    @Test
    public void loadsTheChannelsGroupedByCategoryAndTodaysScheduleOfMyChannels() throws Exception {
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            DataManager dataManager = DataManager.getInstance(App.getInstance());
            dataManager.loadChannelList();
            // getChannelsWithCategories stays null until the channel list has loaded.
            idleUntil(() -> dataManager.getChannelsWithCategories() != null);

            // the EPG+ channel "sky" is loaded but not offered without premium
            assertEquals(List.of("ard", "zdf", "arte", "rtl", "pro7", "sky"), dataManager.getChannelIds());
            // The head lines come in sections: each section header is followed by its channels, so
            // a channel can show up in more than one section.
            assertEquals(List.of("Meine Sender", "Das Erste", "ZDF", "arte", "Öffentlich-Rechtliche", "Das Erste", "ZDF",
                    "Kultur", "arte", "Privatsender", "RTL", "ProSieben"), headLines(dataManager.getChannelsWithCategories()));

            // Registering only around this load means the broadcastsLoaded flag comes from this
            // load alone.
            EventBus.getInstance().register(this);
            dataManager.loadBroadcastList(true);
            idleUntil(() -> broadcastsLoaded);
            EventBus.getInstance().unregister(this);

            // Each item is cast to a broadcast entity below, so the overview must hold broadcasts
            // only.
            List<ChannelListItem> overview = dataManager.getTvOverviewSorted(System.currentTimeMillis());
            assertFalse(overview.isEmpty());
            Set<String> channels = new HashSet<>();
            long start = 0;
            for (ChannelListItem item : overview) {
                DOBroadcastEntity broadcast = (DOBroadcastEntity) item;
                channels.add(broadcast.getBroadcasterId());
                // Start times must not decrease: start begins at 0 and then holds the previous
                // item's start.
                assertFalse(broadcast.getTimestart() < start);
                start = broadcast.getTimestart();
            }
            // The overview covers exactly these channels and none of the others in the loaded
            // list.
            assertEquals(Set.of("ard", "zdf", "arte"), channels);
        } finally {
            server.stop();
        }
    }

    @Test
    public void loadsAGridAgainThatARunningLoadDropped() throws Exception {
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            DataManager dataManager = DataManager.getInstance(App.getInstance());
            Calendar today = Calendar.getInstance();
            // This grid load is left running while a request for another channel starts.
            dataManager.loadEPGChannelGrid(new ArrayList<>(List.of("zdf")), today);
            List<List<DOEPGGridChannel>> grids = new ArrayList<>();
            // Subscribes to the Rx grid request for another channel and collects each grid list it
            // emits.
            dataManager.getEPGChannelGridsRx(new ArrayList<>(List.of("ard")), today, true, null).subscribe(grid -> grids.add(grid));
            idleUntil(() -> !grids.isEmpty());
            // The first channel of the first grid must be the one requested here, not the one of
            // the earlier load.
            assertEquals("ard", grids.get(0).get(0).getId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void reloadsTheChannelListOnceWhenAChannelComesWithoutId() throws Exception {
        // Counts the requests to the channel endpoint; the handler reads it to choose its reply,
        // and the assertion reads it too.
        AtomicInteger requests = new AtomicInteger();
        // Binds to loopback on port 0, so the system picks a free port, which is read back below
        // for the backend URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tv/channels", exchange -> {
            // the first reply lacks the id of its second channel
            String second = requests.incrementAndGet() == 1 ? "{\"name\":\"ZDF\"}" : "{\"channelId\":\"zdf\",\"name\":\"ZDF\"}";
            byte[] body = ("[{\"channelId\":\"ard\",\"name\":\"Das Erste\"}," + second + "]").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // useBackend points the app's requests at this server instead of the usual test
            // backend.
            TvAppTestSupport.useBackend("http://127.0.0.1:" + server.getAddress().getPort() + "/tv");
            DataManager dataManager = DataManager.getInstance(App.getInstance());
            dataManager.loadChannelList();
            idleUntil(() -> dataManager.getChannelIds() != null);

            // Exactly two requests: one reload after the reply with a missing id, and none after
            // the complete reply.
            assertEquals(2, requests.get());
            assertEquals(List.of("ard", "zdf"), dataManager.getChannelIds());
        } finally {
            // stop(0) closes the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /**
     * Collects each item's head line in list order, for comparison with an expected list.
     */
    private static List<String> headLines(List<ChannelListItem> items) {
        List<String> headLines = new ArrayList<>();
        for (ChannelListItem item : items) {
            headLines.add(item.getHeadLine());
        }
        return headLines;
    }
}
