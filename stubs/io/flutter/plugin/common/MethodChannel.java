// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): a named channel
// of method calls between the Dart side and a platform handler, encoded with StandardMethodCodec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    /**
     * Always uses StandardMethodCodec; Flutter's MethodChannel also accepts a codec, and its
     * invokeMethod also takes a Result for Dart's reply.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Calls method on the Dart side; its reply is not awaited. */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), null);
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            // An exception caught below reaches Dart without the stack trace that Flutter's
            // MethodChannel adds as a fourth error value.
            try {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // A handler that throws, or a reply that can't be encoded, reaches Dart as code "error".
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
