// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): the byte channel
// between the platform side and the Dart side.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Lacks Flutter's two-argument send and the TaskQueue forms of setMessageHandler.
 */
public interface BinaryMessenger {
    /** Sends a message to the Dart side; callback (may be null) gets Dart's reply or null. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Registers the platform handler for messages that the Dart side sends on channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
