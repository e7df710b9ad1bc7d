/*
 * Hosts the widget plugin inside a Robolectric Flutter activity and talks to it only through
 * platform channels. Widgets are created through the flutter/platform_views channel, Dart-bound
 * messages are captured by replacing the Dart receiver, and calls into the plugin go through
 * HostDriver.invoke. Each created widget gets its own method channel whose name ends in its
 * widgetId, as CHANNEL shows for MB_1, while the plugin's shared channel has no such suffix.
 */
package outbrain.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import host.HostDriver;
import host.MainActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import widget.WidgetView2;

@RunWith(RobolectricTestRunner.class)
public class SfWidgetPluginTest {
    private static final String ARTICLE = "https://news.example.org/a/1";
    private static final String CHANNEL = "com.outbrain.dev/sfwidget/MB_1";
    private FlutterEngine engine;
    /**
     * Each entry is "channel method arguments", in the order the host sent it.
     */
    private final List<String> toDart = new ArrayList<>();

    @Before
    public void startHost() {
        engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        // Replaces the Dart side, so every message the host sends toward Dart is decoded with the
        // standard codec and recorded instead of run.
        engine.getDartExecutor().setDartReceiver((channel, message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            toDart.add(channel + " " + call.method + " " + call.arguments);
        });
    }

    private Object createWidget(int id, Map<String, Object> params) {
        return HostDriver.invoke(engine.getDartExecutor(), "flutter/platform_views", "create", HostDriver.viewCreation("<outbrain-sfwidget>", id, params));
    }

    /**
     * A HashMap is needed because Map.of rejects null values, and extId must be present as null.
     */
    private WidgetView2 createWidget(boolean darkMode) {
        Map<String, Object> params = new HashMap<>(Map.of("widgetId", "MB_1", "widgetIndex", 0, "articleUrl", ARTICLE,
                "partnerKey", "pk-1", "packageVersion", "1.2.0", "darkMode", darkMode));
        params.put("extId", null);
        // The create call answers with the id it was given, which is then used to fetch the view.
        assertEquals(7, createWidget(7, params));
        return (WidgetView2) engine.getPlatformView(7).getView();
    }

    @Test
    public void aCreatedWidgetTellsDartOnItsChannelOfItsEventsHeightAndClicks() {
        WidgetView2 widget = createWidget(false);
        widget.performClick();
        widget.onRecommendationClick("https://ads.example.com/r/9");
        // Runs the messages posted to the main looper so they reach the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The rendered event comes first; widgetIndex was passed as 0 and arrives as 0.0.
        assertEquals(CHANNEL + " widgetEvent {eventName=rendered, additionalData={widgetId=MB_1, widgetIndex=0.0}}", toDart.get(0));
        // The height can be any positive whole number sent as a double, for example 240.0.
        assertTrue(toDart.get(1), toDart.get(1).matches(CHANNEL + " didChangeHeight [1-9][0-9]*\\.0"));
        // A plain click on the widget reports the article URL as an organic click, while a
        // recommendation click reports its own URL.
        assertEquals(List.of(CHANNEL + " onOrganicRecClick " + ARTICLE, CHANNEL + " onRecClick https://ads.example.com/r/9"), toDart.subList(2, 4));
    }

    @Test
    public void setDarkModeOnTheWidgetsChannelRecoloursItAndOtherMethodsAreNotImplemented() {
        WidgetView2 widget = createWidget(false);

        // setDarkMode answers null and recolours the widget's background to black.
        assertNull(HostDriver.invoke(engine.getDartExecutor(), CHANNEL, "setDarkMode", true));
        assertEquals(Color.BLACK, ((ColorDrawable) widget.getBackground()).getColor());
        // Methods that a channel does not handle surface from HostDriver.invoke as
        // UnsupportedOperationException, on the widget channel and on the shared one alike.
        assertThrows(UnsupportedOperationException.class, () -> HostDriver.invoke(engine.getDartExecutor(), CHANNEL, "refresh", null));
        assertThrows(UnsupportedOperationException.class,
                () -> HostDriver.invoke(engine.getDartExecutor(), "com.outbrain.dev/sfwidget", "getSdkVersion", null));
    }

    @Test
    public void aWidgetWithoutItsRequiredParametersIsNotCreated() {
        // Only widgetId is given, so creation fails with code "error" and no view is registered
        // under id 8.
        assertEquals("error", assertThrows(FlutterException.class, () -> createWidget(8, Map.of("widgetId", "MB_2"))).code);
        assertNull(engine.getPlatformView(8));
    }
}
