/*
 * Starts the SDK's Flutter plugin inside a Robolectric-hosted Flutter engine and drives it over
 * its method channel, with a local API server answering its requests. Each test points the SDK at
 * that server through two system properties before starting. It then polls the server's received
 * requests, the SDK's preferences or the plugin's answers, idling the main looper between checks
 * so posted work can run. The SDK outlives a single test in the JVM, so the engine that startedSdk
 * starts is kept in a field and closed in @After. The tests cover start and close, the user id,
 * identities, tracked events and pages, and the cohorts the engine computes.
 */
package welredor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welredor.api.StandInApiServer;
import host.HostDriver;
import host.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WelredorPluginTest {
    /**
     * The plugin's single method channel; every call goes through call().
     */
    private static final String CHANNEL = "welredor_client_android";
    /**
     * Start succeeds with this id, while "not-a-workspace" makes it fail.
     */
    private static final String WORKSPACE = "7a4d1c2e-5b6f-4e8a-9c0d-1e2f3a4b5c6d";
    /**
     * Sent with the requests: the config GET and the identify POST lines show it after the path.
     */
    private static final String API_KEY = "0f1e2d3c-4b5a-4968-8776-655443322110";
    private final StandInApiServer server = new StandInApiServer(0, "stubs/welredor-api/settings.properties");

    public WelredorPluginTest() throws Exception {
    }

    private DartExecutor started;

    @After
    public void stop() {
        // The SDK is closed so that it does not run on into the later tests.
        if (started != null) {
            // Tests that never called startedSdk leave started null and skip the close.
            call(started, "close", null);
        }
        server.stop();
    }

    /**
     * Invokes method on CHANNEL of the given engine and answers the plugin's reply.
     */
    private Object call(DartExecutor dart, String method, Object arguments) {
        return HostDriver.invoke(dart, CHANNEL, method, arguments);
    }

    @Test
    public void startFetchesAndKeepsTheConfigurationThenCloseStopsIt() throws Exception {
        // The SDK reads both base URLs from system properties, so they must be set before start.
        System.setProperty("welredor.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("welredor.cdnBaseUrl", "http://127.0.0.1:" + server.port() + "/");
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();

        // An unknown workspace makes start answer false and leaves the SDK stopped.
        assertEquals(false, call(dart, "start", Map.of("workspaceId", "not-a-workspace", "apiKey", API_KEY, "devMode", "false")));
        assertEquals(false, call(dart, "isRunning", null));

        assertEquals(true, call(dart, "start", Map.of("workspaceId", WORKSPACE, "apiKey", API_KEY, "devMode", "true")));
        assertEquals(true, call(dart, "isRunning", null));
        // The SDK keeps its state in a preferences file named after the workspace.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("welredor-" + WORKSPACE, Context.MODE_PRIVATE);
        // Polls up to 100 × 50 ms, about 5 s, until the fetched configuration is stored.
        for (int i = 0; i < 100 && !prefs.contains("configuration"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The stored configuration is the server's, here with a 1800-second session timeout.
        assertTrue(prefs.getString("configuration", ""), prefs.getString("configuration", "").contains("\"session_timeout_seconds\":1800"));
        // The config request carries the workspace in its path and the API key after it.
        assertTrue(server.received().toString(), server.received().contains("GET /config/" + WORKSPACE + " " + API_KEY + " "));
        // The main loop runs: the state sync script is fetched for the engine, and the loop does not stop.
        for (int i = 0; i < 100 && server.received().stream().noneMatch(r -> r.startsWith("GET /script/v1/" + WORKSPACE)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Gives the main loop 3 s more to run, so an error after the script fetch would show in
        // the log.
        Thread.sleep(3000);
        assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> r.startsWith("GET /script/v1/" + WORKSPACE + "/state-sync")));
        // ShadowLog holds the log lines written during the test, and none may report the main loop
        // failing.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("Unhandled error in main reactive loop")));

        assertEquals(true, call(dart, "close", null));
        // close stops the SDK, so isRunning turns false.
        assertEquals(false, call(dart, "isRunning", null));
    }

    private DartExecutor startedSdk() throws Exception {
        System.setProperty("welredor.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("welredor.cdnBaseUrl", "http://127.0.0.1:" + server.port() + "/");
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        assertEquals(true, call(dart, "start", Map.of("workspaceId", WORKSPACE, "apiKey", API_KEY, "devMode", "true")));
        started = dart;
        return dart;
    }

    /**
     * Polls up to 400 × 50 ms, about 20 s, idling the main looper each turn, then asserts the
     * condition with what as the failure message.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The events that the API was sent, in order, by name. */
    private Map<String, JsonObject> publishedEvents(List<String> names) {
        // Parses every POST /events body from its first '[' as a JSON array; names receives each
        // event name in send order, while the map keeps only the last event of each name.
        Map<String, JsonObject> events = new HashMap<>();
        for (String request : server.received()) {
            if (request.startsWith("POST /events ")) {
                for (JsonElement event : JsonParser.parseString(request.substring(request.indexOf('['))).getAsJsonArray()) {
                    names.add(event.getAsJsonObject().get("name").getAsString());
                    events.put(event.getAsJsonObject().get("name").getAsString(), event.getAsJsonObject());
                }
            }
        }
        return events;
    }

    /** The segment numbers of the published events named name. */
    private List<Integer> segmentNumbers(String name) {
        // Collects properties.segment_number of every published event with the given name, in send
        // order.
        List<Integer> numbers = new ArrayList<>();
        for (String request : server.received()) {
            if (request.startsWith("POST /events ")) {
                for (JsonElement event : JsonParser.parseString(request.substring(request.indexOf('['))).getAsJsonArray()) {
                    if (event.getAsJsonObject().get("name").getAsString().equals(name)) {
                        numbers.add(event.getAsJsonObject().getAsJsonObject("properties").get("segment_number").getAsInt());
                    }
                }
            }
        }
        return numbers;
    }

    @Test
    public void getUserIdAnswersTheUsersIdAndKeepsItAcrossRestarts() throws Exception {
        DartExecutor dart = startedSdk();
        // The user id is not ready right after start, so the test waits for it.
        await("a user id", () -> call(dart, "getUserId", null) != null);
        String userId = (String) call(dart, "getUserId", null);
        // Thirty-six hex digits and dashes, the shape of a UUID string.
        assertTrue(userId, userId.matches("[0-9a-f-]{36}"));

        assertEquals(true, call(dart, "close", null));
        // After close, getUserId answers null.
        assertEquals(null, call(dart, "getUserId", null));
        assertEquals(true, call(dart, "start", Map.of("workspaceId", WORKSPACE, "apiKey", API_KEY, "devMode", "true")));
        await("the user id again", () -> call(dart, "getUserId", null) != null);
        // The restarted SDK answers the same id, so the id is kept in storage rather than
        // generated again.
        assertEquals(userId, call(dart, "getUserId", null));
    }

    @Test
    public void setIdentitiesSendsTheUnexpiredAliasesAndGetUserIdAnswersTheUserTheApiGives() throws Exception {
        // Another device has identified the e-mail address before (sent without the process-wide cookie handler
        // that the TV guide's App of an earlier test in this JVM may have left).
        CookieHandler.setDefault(null);
        // Posts the alias straight to the server's identify endpoint, so the server already knows
        // a user for that e-mail before the SDK starts.
        HttpURLConnection identify = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/identify").openConnection();
        identify.setRequestMethod("POST");
        identify.setDoOutput(true);
        try (OutputStream out = identify.getOutputStream()) {
            out.write("{\"id\":\"user-of-another-device\",\"aliases\":[{\"tag\":\"email\",\"id\":\"a@example.com\"}]}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, identify.getResponseCode());
        DartExecutor dart = startedSdk();
        await("a user id", () -> call(dart, "getUserId", null) != null);
        // Before any identity is set, the SDK's own user differs from the one the server knows.
        assertNotEquals("user-of-another-device", call(dart, "getUserId", null));

        // An entry without an identity rejects the whole list.
        assertEquals(false, call(dart, "setIdentities", Map.of("aliases", List.of(Map.of("tag", "email")))));
        // Of three aliases, the one whose expiry is in the past is left out of what the API gets,
        // and the rest are sorted by priority, so the e-mail alias (0) comes before the other (1).
        List<Object> aliases = List.of(
                Map.of("tag", "appnexus", "identity", "an-77", "priority", 1),
                Map.of("tag", "email", "identity", "a@example.com", "priority", 0),
                Map.of("tag", "old", "identity", "x", "priority", 0, "expiry", "2020-01-01T00:00:00.000"));
        // A list in which every entry has an identity is accepted.
        assertEquals(true, call(dart, "setIdentities", Map.of("aliases", aliases)));
        // The aliases are stored one at a time, so identifies with part of the list may come first: the API gets
        // the whole unexpired list, the lowest priority number first, and its user is kept.
        String whole = "[{\"tag\":\"email\",\"id\":\"a@example.com\",\"priority\":0},{\"tag\":\"appnexus\",\"id\":\"an-77\",\"priority\":1}]";
        // Waits until some identify POST carries exactly the whole list and getUserId has switched
        // to the user the server had for the e-mail.
        await("an identify with the whole list, then the API's user", () -> server.received().stream()
                .filter(r -> r.startsWith("POST /identify " + API_KEY))
                .anyMatch(r -> JsonParser.parseString(r.substring(r.indexOf('{'))).getAsJsonObject().get("aliases").toString().equals(whole))
                && "user-of-another-device".equals(call(dart, "getUserId", null)));
    }

    @Test
    public void trackEventReachesTheApiWithItsUserSessionPropertiesAndLookUps() throws Exception {
        DartExecutor dart = startedSdk();
        // A name that is not a string is refused with false.
        assertEquals(false, call(dart, "trackEvent", Map.of("event", Map.of("name", 7))));
        // Properties of several kinds: a string, a list, a nested map and an enrichment key that
        // the API fills in.
        Map<String, Object> event = Map.of("name", "ArticleRead", "section", "sport", "tags", List.of("a", "b"),
                "author", Map.of("name", "K"), "where", "$ip_geo_info");
        assertEquals(true, call(dart, "trackEvent", Map.of("event", new HashMap<>(event))));

        // Waits for the event to appear in any POST /events body.
        await("the event published", () -> publishedEvents(new ArrayList<>()).containsKey("ArticleRead"));
        JsonObject sent = publishedEvents(new ArrayList<>()).get("ArticleRead");
        // The event carries the SDK's current user id and a session id of UUID shape.
        assertEquals(call(dart, "getUserId", null), sent.get("user_id").getAsString());
        assertTrue(sent.toString(), sent.get("session_id").getAsString().matches("[0-9a-f-]{36}"));
        JsonObject properties = sent.getAsJsonObject("properties");
        // Nested maps and lists keep their JSON shape in properties.
        assertEquals("{\"name\":\"K\"}", properties.get("author").toString());
        assertEquals("[\"a\",\"b\"]", properties.get("tags").toString());
        assertEquals("sport", properties.get("section").getAsString());
        // The enrichment key is replaced by the API's geo information.
        assertEquals("Berlin", properties.getAsJsonObject("where").get("city").getAsString());
        // The SDK adds a client object to properties that carries the API key.
        assertEquals(API_KEY, properties.getAsJsonObject("client").get("apiKey").getAsString());
    }

    @Test
    public void trackPageSendsThePageviewWithItsPageThenItsEngagementAndCompletion() throws Exception {
        DartExecutor dart = startedSdk();
        Map<String, Object> context = Map.of("title", "Front page", "url", "https://news.example.org/",
                "referrer", "https://search.example.com/?q=x");
        // The page's own properties go in event, and its title, url and referrer go in context.
        assertEquals(true, call(dart, "trackPage", Map.of("event", Map.of("kind", "news"), "context", context)));

        List<String> names = new ArrayList<>();
        // PageviewComplete is the last of the three, so waiting for it waits for all of them.
        await("the page's events published", () -> publishedEvents(new ArrayList<>()).containsKey("PageviewComplete"));
        Map<String, JsonObject> events = publishedEvents(names);
        // The three events are sent in this order.
        assertEquals(List.of("Pageview", "PageviewEngagement", "PageviewComplete"), names);
        JsonObject pageview = events.get("Pageview").getAsJsonObject("properties");
        assertEquals("news", pageview.get("kind").getAsString());
        JsonObject client = pageview.getAsJsonObject("client");
        // The context values are copied unchanged into the pageview's client object.
        assertEquals(List.of("Front page", "https://news.example.org/", "https://search.example.com/?q=x"),
                List.of(client.get("title").getAsString(), client.get("url").getAsString(), client.get("referrer").getAsString()));
        // The page's contextual data, from the API's state of its url.
        assertEquals("front", pageview.getAsJsonObject("contextual").get("section").getAsString());
        JsonObject complete = events.get("PageviewComplete").getAsJsonObject("properties");
        // The completion carries the engaged time and a segment entry.
        assertTrue(complete.toString(), complete.has("engaged_time") && complete.has("SegmentEntry"));
    }

    @Test
    public void getCohortsAnswersTheSegmentsThatTrackedEventsAndThirdPartyDataEnterAndKeepsThem() throws Exception {
        DartExecutor dart = startedSdk();
        // Waits for the engine's first state sync, so that getCohorts answers from a started
        // engine; before any event it answers an empty list.
        await("the engine's first states", () -> server.received().stream().anyMatch(r -> r.startsWith("POST /state/v1/sync")));
        assertEquals(List.of(), call(dart, "getCohorts", null));

        // 1001: an article in "sport"; 1002: exactly one article; 1003: while in 1001, from its entry event.
        assertEquals(true, call(dart, "trackEvent", Map.of("event", new HashMap<>(Map.of("name", "ArticleRead", "section", "sport")))));
        // One sport article enters all three segments, which getCohorts lists as strings.
        await("the segments entered", () -> List.of("1001", "1002", "1003").equals(call(dart, "getCohorts", null)));
        assertEquals(true, call(dart, "trackEvent", Map.of("event", new HashMap<>(Map.of("name", "ArticleRead", "section", "news")))));
        // A second article, in news, leaves 1002, which holds exactly one article, while 1001 and
        // 1003 stay.
        await("1002 left", () -> List.of("1001", "1003").equals(call(dart, "getCohorts", null)));
        // 1004: the third-party segment that audience matching gives the e-mail address.
        assertEquals(true, call(dart, "setIdentities", Map.of("aliases", List.of(Map.of("tag", "email", "identity", "a@example.com", "priority", 0)))));
        // The matched e-mail adds the third-party segment 1004.
        await("1004 entered", () -> List.of("1001", "1003", "1004").equals(call(dart, "getCohorts", null)));

        // Each entry and exit is published as an event with its segment number.
        await("the entries and exit published", () -> segmentNumbers("SegmentEntry").size() == 4 && segmentNumbers("SegmentExit").size() == 1);
        // Entries may be published in any order, so they are sorted before comparing; 1002 is the
        // only exit.
        assertEquals(List.of(1001, 1002, 1003, 1004), segmentNumbers("SegmentEntry").stream().sorted().toList());
        assertEquals(List.of(1002), segmentNumbers("SegmentExit"));
        // The classification models are asked with the user's segments.
        await("the models asked", () -> server.received().stream().anyMatch(r -> r.startsWith("POST /clm/v1/segment ") && r.contains("\"userCohorts\":[1001,1003,1004]")));

        // The cohorts are kept in the SDK's storage and answered at once after a restart.
        assertEquals(true, call(dart, "close", null));
        // After the restart, getCohorts answers the kept cohorts at once, with no wait.
        assertEquals(true, call(dart, "start", Map.of("workspaceId", WORKSPACE, "apiKey", API_KEY, "devMode", "true")));
        assertEquals(List.of("1001", "1003", "1004"), call(dart, "getCohorts", null));
    }
}
