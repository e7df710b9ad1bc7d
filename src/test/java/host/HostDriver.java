/*
 * Runs as a JUnit test started from main, so that Robolectric builds the activity. run installs a
 * Dart receiver, reads commands on a reader thread through readLines and nextLine, and dispatches
 * each on the engine's DartExecutor as if Dart had sent it. It idles the main looper after every
 * command. The listened set is shared between the command loop and the receiver, and decides
 * whether an incoming message is printed as a plugin's call or as a stream event. invoke and
 * viewCreation also let other tests drive the engine without standard input.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PictureInPictureParams;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Dart side of the Flutter host program. It starts MainActivity under Robolectric, then reads
 * lines from standard input and sends each through the engine's messenger:
 * <pre>
 *   call CHANNEL METHOD [JSON arguments]
 *   listen CHANNEL [JSON arguments]
 *   view VIEWTYPE ID [JSON creation parameters]
 *   tap ID [VIEW]   (a user's tap on platform view ID, or on its view of that id name)
 *   pip on|off      (the system moving the activity into picture-in-picture and back)
 * </pre>
 * It prints every reply, error and event, and every method call that a plugin makes on the Dart
 * side. MainActivity runs under an Application of the host's own (not the TV guide's), and its sound
 * plays in time (RealTimeAudioTrack). Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=host.HostDriver
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RealTimeAudioTrack.class)
public class HostDriver {
    /**
     * Encodes every outgoing call and decodes replies, calls from the platform and stream events.
     */
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;
    /** The line after the last typed one. */
    public static final String END = new String("end of input");
    /** How long (on the run's clock) the plugins go on after the input's end. */
    private static final long RUN_ON_MS = 30_000;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // JUnitCore runs the run method under RobolectricTestRunner, which provides the Android
        // environment the activity needs.
        List<Failure> failures = new JUnitCore().run(HostDriver.class).getFailures();
        for (Failure failure : failures) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves threads running that would keep exec:java waiting.
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        DartExecutor dart = engine.getDartExecutor();
        Set<String> listened = new HashSet<>();
        // Messages the platform sends toward Dart. On a channel not listened to, they are plugin
        // method calls. On a listened channel, null closes the stream, and anything else is an
        // event envelope or an error.
        dart.setDartReceiver((channel, message, reply) -> {
            if (!listened.contains(channel)) {
                MethodCall call = CODEC.decodeMethodCall(message);
                System.out.println("call from platform " + channel + ": " + call.method + " " + show(call.arguments));
            } else if (message == null) {
                System.out.println("end of stream " + channel);
            } else {
                try {
                    System.out.println("event " + channel + ": " + show(CODEC.decodeEnvelope(message)));
                } catch (FlutterException e) {
                    System.out.println("event error " + channel + ": " + e.code + " " + e.getMessage() + " " + show(e.details));
                }
            }
            // Every message gets a null reply so that the sender's callback completes.
            reply.reply(null);
        });
        System.out.println("MainActivity started; type lines: call CHANNEL METHOD [JSON], listen CHANNEL [JSON], view VIEWTYPE ID [JSON], tap ID [VIEW], pip on|off");
        BlockingQueue<String> lines = readLines();
        // The != test is by identity, so only the reader thread's END object ends the loop.
        for (String line; (line = nextLine(lines)) != END; ) {
            // Split into at most four words, so the fourth keeps the rest of the line, including
            // JSON with spaces.
            String[] words = line.trim().split("\\s+", 4);
            try {
                if (words[0].equals("call") && words.length >= 3) {
                    send(dart, words[1], words[2], words.length > 3 ? json(words[3]) : null);
                } else if (words[0].equals("listen") && words.length >= 2) {
                    listened.add(words[1]);
                    // listen's JSON starts at the third word, so the line is split again into
                    // three parts. The channel is marked before the call, so events sent during it
                    // are already printed as events.
                    send(dart, words[1], "listen", words.length > 2 ? json(line.trim().split("\\s+", 3)[2]) : null);
                } else if (words[0].equals("view") && words.length >= 3) {
                    // The creation parameters travel as bytes inside the create arguments, built
                    // by viewCreation.
                    send(dart, "flutter/platform_views", "create", viewCreation(words[1], Integer.parseInt(words[2]),
                            words.length > 3 ? json(words[3]) : null));
                } else if (words[0].equals("tap") && words.length >= 2) {
                    // With a view name, the child is found by its resource id in the activity's
                    // package; without one, the platform view itself is clicked.
                    View view = engine.getPlatformView(Integer.parseInt(words[1])).getView();
                    (words.length > 2 ? view.findViewById(activity.getResources().getIdentifier(words[2], "id", activity.getPackageName())) : view).performClick();
                } else if (words[0].equals("pip") && words.length == 2) {
                    pictureInPicture(activity, words[1].equals("on"));
                } else if (!words[0].isEmpty()) {
                    System.out.println("? call CHANNEL METHOD [JSON] | listen CHANNEL [JSON] | view VIEWTYPE ID [JSON] | tap ID [VIEW] | pip on|off");
                }
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
            // Idling after every line lets replies, and what the command started, run before the
            // next line is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // As a Dart app goes on after its last call, the plugins go on after the input's end (e.g. of lines piped
        // in): long enough for what the last lines started, such as a video's ad and content.
        for (long end = SystemClock.uptimeMillis() + RUN_ON_MS; SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Typed lines, read on their own thread so that the main looper runs (and events arrive) while none is typed. */
    public static BlockingQueue<String> readLines() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String typed; (typed = in.readLine()) != null; ) {
                    lines.add(typed);
                }
            } catch (IOException ignored) {
                // the end of input, as below
            }
            // END is added after a normal end of input and after a read error alike, so nextLine
            // gets it either way.
            lines.add(END);
        });
        // Daemon, so a reader still blocked on input doesn't keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        return lines;
    }

    /** The next typed line (END after the last), running the main looper while it waits. */
    public static String nextLine(BlockingQueue<String> lines) throws InterruptedException {
        String line;
        // Each empty 5 ms poll advances the looper by 10 ms, so posted work and events go on while
        // nothing is typed.
        while ((line = lines.poll(5, TimeUnit.MILLISECONDS)) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        return line;
    }

    /** The system moves the activity into picture-in-picture (on) or back (off) and tells it so. */
    public static void pictureInPicture(MainActivity activity, boolean on) {
        if (on) {
            // Entering goes through the activity's own call; leaving clears the shadow's flag by
            // reflection.
            activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        } else {
            ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", false);
        }
        // Both ways then tell the activity of the change with its current configuration, as the
        // system would.
        activity.onPictureInPictureModeChanged(on, activity.getResources().getConfiguration());
    }

    /** Sends a method call as Dart would and prints its reply when it comes. */
    private static void send(DartExecutor dart, String channel, String method, Object arguments) {
        // The reply is printed from the callback whenever the handler answers, which may be after
        // later lines.
        dart.dispatchMessageFromDart(channel, CODEC.encodeMethodCall(new MethodCall(method, arguments)), reply -> {
            try {
                System.out.println("reply " + channel + " " + method + ": " + show(decodeReply(method, reply)));
            } catch (FlutterException e) {
                System.out.println("error " + channel + " " + method + ": " + e.code + " " + e.getMessage() + " " + show(e.details));
            } catch (UnsupportedOperationException e) {
                System.out.println(e.getMessage() + " (" + channel + ")");
            }
        });
    }

    /** Sends a method call as Dart would and returns its decoded reply; an error reply is thrown. */
    public static Object invoke(DartExecutor dart, String channel, String method, Object arguments) {
        // One-element arrays let the reply lambda set the answer and whether one came.
        Object[] answer = new Object[1];
        boolean[] answered = new boolean[1];
        dart.dispatchMessageFromDart(channel, CODEC.encodeMethodCall(new MethodCall(method, arguments)), reply -> {
            answered[0] = true;
            try {
                answer[0] = decodeReply(method, reply);
            } catch (RuntimeException e) {
                // An error reply is kept and rethrown on the caller's side after idling.
                answer[0] = e;
            }
        });
        // Idling runs the handler and whatever it posts; a reply that comes any later counts as no
        // reply.
        shadowOf(Looper.getMainLooper()).idle();
        if (!answered[0]) {
            throw new IllegalStateException("no reply to " + method);
        }
        if (answer[0] instanceof RuntimeException) {
            throw (RuntimeException) answer[0];
        }
        return answer[0];
    }

    /** The arguments of the platform-view call "create" for a view of viewType. */
    public static Map<String, Object> viewCreation(String viewType, int id, Object creationParams) {
        Map<String, Object> create = new LinkedHashMap<>();
        create.put("id", id);
        create.put("viewType", viewType);
        // Null creation params encode to null, and then the map gets no params key.
        ByteBuffer params = StandardMessageCodec.INSTANCE.encodeMessage(creationParams);
        if (params != null) {
            // The buffer's remaining bytes are copied out, since the create call carries them as a
            // byte array.
            byte[] bytes = new byte[params.remaining()];
            params.get(bytes);
            create.put("params", bytes);
        }
        return create;
    }

    /** A null reply means that no handler took the call (Dart's MissingPluginException). */
    private static Object decodeReply(String method, ByteBuffer reply) {
        if (reply == null) {
            throw new UnsupportedOperationException("not implemented: " + method);
        }
        // decodeEnvelope throws FlutterException for an error envelope, which send prints and
        // invoke rethrows.
        return CODEC.decodeEnvelope(reply);
    }

    private static Object json(String text) throws org.json.JSONException {
        // nextValue reads one JSON value, so a bare string, number or literal also works as
        // arguments.
        return fromJson(new JSONTokener(text).nextValue());
    }

    private static Object fromJson(Object value) throws org.json.JSONException {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans stay as parsed.
        return value == JSONObject.NULL ? null : value;
    }

    private static String show(Object value) {
        // Backslashes and quotes are escaped, so strings print in the JSON-like form typed in.
        if (value instanceof String) {
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        if (value instanceof Map) {
            List<String> entries = new ArrayList<>();
            ((Map<?, ?>) value).forEach((k, v) -> entries.add(show(k) + ": " + show(v)));
            return "{" + String.join(", ", entries) + "}";
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            ((List<?>) value).forEach(v -> items.add(show(v)));
            return "[" + String.join(", ", items) + "]";
        }
        // Byte arrays, such as encoded params, print their numbers; anything else goes through
        // String.valueOf, which gives "null" for null.
        return value instanceof byte[] ? java.util.Arrays.toString((byte[]) value) : String.valueOf(value);
    }
}
