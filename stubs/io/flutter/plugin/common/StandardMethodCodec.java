// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): method calls and
// their replies in the standard message format. A call is the method name followed by its
// arguments; a reply is 0 followed by the result, or 1 followed by code, message and details.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(-1, call.method, call.arguments);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        message.order(ByteOrder.nativeOrder());
        Object method = messageCodec.readValue(message);
        Object arguments = messageCodec.readValue(message);
        if (!(method instanceof String) || message.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(0, result);
    }

    /**
     * Always three values; Flutter's codec also has encodeErrorEnvelopeWithStacktrace, whose
     * fourth value Dart reads as the error's stack trace.
     */
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encode(1, code, message, details);
    }

    /** The result of a success reply; an error reply throws it as a FlutterException. */
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.nativeOrder());
        byte flag = envelope.get();
        if (flag == 0) {
            Object result = messageCodec.readValue(envelope);
            if (!envelope.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = messageCodec.readValue(envelope);
            Object message = messageCodec.readValue(envelope);
            Object details = messageCodec.readValue(envelope);
            if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    /** Writes the envelope flag (none when negative), then each value. */
    private ByteBuffer encode(int flag, Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (flag >= 0) {
            stream.write(flag);
        }
        for (Object value : values) {
            messageCodec.writeValue(stream, value);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        buffer.flip();
        return buffer;
    }
}
