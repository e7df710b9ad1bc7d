// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): the messenger
// between the plugins and the Dart side. There is no Dart VM here: whoever plays the Dart side
// (the host driver, a test) sends with dispatchMessageFromDart and receives what the plugins send
// through its DartReceiver. Messages are delivered at once, on the calling thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Built with no arguments and runs no Dart code, unlike Flutter's DartExecutor, which takes a
 * FlutterJNI and an AssetManager and starts Dart through executeDartEntrypoint.
 */
public final class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private DartReceiver dartReceiver;

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (dartReceiver != null) {
            dartReceiver.onMessage(channel, message, callback != null ? callback : reply -> { });
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** A message from the Dart side; with no handler on channel the reply is null (Dart's MissingPluginException). */
    public void dispatchMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler != null) {
            // A handler that throws here passes the exception to the caller of
            // dispatchMessageFromDart and no reply is sent, whereas Flutter's messenger logs it
            // and replies null.
            handler.onMessage(message, reply);
        } else {
            reply.reply(null);
        }
    }

    /** Sets what receives the messages that the plugins send to the Dart side; with none, their replies are null. */
    public void setDartReceiver(DartReceiver receiver) {
        dartReceiver = receiver;
    }

    public interface DartReceiver {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }
}
