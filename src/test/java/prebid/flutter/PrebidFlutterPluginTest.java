/*
 * Exercises the ad SDK plugin over CHANNEL from a Robolectric-hosted Flutter engine, sending every
 * call through HostDriver.invoke. The SDK's running state is process-wide, so the tests rely on
 * name order: the init test must see an SDK that has not started, and the later tests call init
 * again with the full CONFIGURATION before using it. Failures reach the test as FlutterException,
 * carrying a code, a message and details.
 */
package prebid.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import host.HostDriver;
import host.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's running state outlives each test, so the test of the start before init runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrebidFlutterPluginTest {
    private static final String CHANNEL = "prebid_flutter_sdk_android";
    /**
     * The configuration that init accepts, used by every test that needs a running SDK.
     */
    private static final Map<String, Object> CONFIGURATION = Map.of("accountId", "acc-1", "serverUrl", "https://pbs.example.org");
    private DartExecutor dart;

    @Before
    public void startHost() {
        // Each test gets a new activity and engine; only the SDK's state carries over between
        // tests.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    private Object call(String method, Object arguments) {
        return HostDriver.invoke(dart, CHANNEL, method, arguments);
    }

    private FlutterException initError(Map<String, Object> arguments) {
        return assertThrows(FlutterException.class, () -> call("init", arguments));
    }

    @Test
    public void beforeInitNoJobRunsAndInitStartsTheSdkOnlyFromAWholeConfiguration() {
        // Before init, isRunning is false, setGdprConsent answers false and fetchDemand answers
        // null rather than failing.
        assertEquals(false, call("isRunning", null));
        assertEquals(false, call("setGdprConsent", Map.of("consent", "c-1")));
        assertNull(call("fetchDemand", Map.of("configId", "cfg-1", "adType", "banner", "sizes", List.of(Map.of("width", 320, "height", 50)))));

        FlutterException missing = initError(Map.of("accountId", "acc-1"));
        assertEquals("PrebidException", missing.code);
        assertEquals("Missing configuration parameter", missing.getMessage());
        // A server URL without a scheme is rejected, and the details show the auction path
        // appended to the given URL.
        FlutterException badUrl = initError(Map.of("accountId", "acc-1", "serverUrl", "pbs.example.org"));
        assertEquals("Unable to start Prebid Mobile SDK", badUrl.getMessage());
        assertEquals("Invalid Prebid Server URL: pbs.example.org/openrtb2/auction", badUrl.details);
        // debug is a string; a bool fails inside init, and the failure still reaches Dart as PrebidException
        assertEquals("PrebidException", initError(Map.of("accountId", "acc-1", "serverUrl", "https://pbs.example.org", "debug", true)).code);
        // None of the failed inits left the SDK running.
        assertEquals(false, call("isRunning", null));

        assertEquals(true, call("init", CONFIGURATION));
        assertEquals(true, call("isRunning", null));
    }

    @Test
    public void fetchDemandAnswersTheTargetingOfNoBidForEachAdTypeAndNullWithoutSizes() {
        call("init", CONFIGURATION);

        // Sizes given as ints and as doubles are both accepted; with no bid the targeting answer
        // is an empty map.
        assertEquals(Map.of(), call("fetchDemand", Map.of("configId", "cfg-1", "adType", "banner",
                "sizes", List.of(Map.of("width", 320, "height", 50), Map.of("width", 300.0, "height", 250.0)))));
        // An interstitial request also answers an empty map.
        assertEquals(Map.of(), call("fetchDemand", Map.of("configId", "cfg-2", "adType", "interstitial", "sizes", List.of(Map.of("width", 1, "height", 1)))));
        // An empty size list answers null instead of a map.
        assertNull(call("fetchDemand", Map.of("configId", "cfg-1", "adType", "banner", "sizes", List.of())));
    }

    @Test
    public void setGdprConsentNeedsAConsentString() {
        call("init", CONFIGURATION);

        // An empty consent string is refused with false; a non-empty one is accepted.
        assertEquals(false, call("setGdprConsent", Map.of("consent", "")));
        assertEquals(true, call("setGdprConsent", Map.of("consent", "c-1")));
    }

    @Test
    public void anyOtherMethodIsNotImplemented() {
        // This test calls no init; in name order it runs before the init test, which still expects
        // a stopped SDK.
        assertThrows(UnsupportedOperationException.class, () -> call("loadAd", null));
    }
}
