package welredor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import com.welredor.api.StandInApiServer;
import host.HostDriver;
import host.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WelredorPluginTest {
    private static final String CHANNEL = "welredor_client_android";
    private static final String WORKSPACE = "7a4d1c2e-5b6f-4e8a-9c0d-1e2f3a4b5c6d";
    private static final String API_KEY = "0f1e2d3c-4b5a-4968-8776-655443322110";
    private final StandInApiServer server = new StandInApiServer(0, "stubs/welredor-api/settings.properties");

    public WelredorPluginTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object call(DartExecutor dart, String method, Object arguments) {
        return HostDriver.invoke(dart, CHANNEL, method, arguments);
    }

    @Test
    public void startFetchesAndKeepsTheConfigurationThenCloseStopsIt() throws Exception {
        System.setProperty("welredor.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("welredor.cdnBaseUrl", "http://127.0.0.1:" + server.port() + "/");
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();

        assertEquals(false, call(dart, "start", Map.of("workspaceId", "not-a-workspace", "apiKey", API_KEY, "devMode", "false")));
        assertEquals(false, call(dart, "isRunning", null));

        assertEquals(true, call(dart, "start", Map.of("workspaceId", WORKSPACE, "apiKey", API_KEY, "devMode", "true")));
        assertEquals(true, call(dart, "isRunning", null));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("welredor-" + WORKSPACE, Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && !prefs.contains("configuration"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(prefs.getString("configuration", ""), prefs.getString("configuration", "").contains("\"session_timeout_seconds\":1800"));
        assertTrue(server.received().toString(), server.received().contains("GET /config/" + WORKSPACE + " " + API_KEY + " "));
        // The main loop runs: the state sync script is fetched for the engine, and the loop does not stop.
        for (int i = 0; i < 100 && server.received().stream().noneMatch(r -> r.startsWith("GET /script/v1/" + WORKSPACE)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(3000);
        assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> r.startsWith("GET /script/v1/" + WORKSPACE + "/state-sync")));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("Unhandled error in main reactive loop")));

        assertEquals(true, call(dart, "close", null));
        assertEquals(false, call(dart, "isRunning", null));
    }
}
