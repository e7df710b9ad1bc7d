// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): the standard
// binary message format that Dart's StandardMessageCodec reads and writes (little endian; a type
// byte before each value; sizes in 1, 3 or 5 bytes; doubles aligned to 8). Subclasses add their
// own types (tags above 127) by overriding writeValue and readValueOfType.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * Big integers and int, long, float and double arrays have no tag here, so writing one throws
     * Unsupported value and reading their tags throws Message corrupted, though Flutter's codec
     * handles all of them.
     */
    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 7;
    private static final byte BYTE_ARRAY = 8;
    private static final byte LIST = 12;
    private static final byte MAP = 13;

    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        buffer.flip();
        return buffer;
    }

    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.order(ByteOrder.nativeOrder());
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(INT);
            writeBytes(stream, ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(((Number) value).intValue()).array());
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeBytes(stream, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong((Long) value).array());
        } else if (value instanceof Double || value instanceof Float) {
            stream.write(DOUBLE);
            while (stream.size() % 8 != 0) {
                stream.write(0);
            }
            writeBytes(stream, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putDouble(((Number) value).doubleValue()).array());
        } else if (value instanceof CharSequence) {
            stream.write(STRING);
            byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
            writeSize(stream, bytes.length);
            writeBytes(stream, bytes);
        } else if (value instanceof byte[]) {
            stream.write(BYTE_ARRAY);
            writeSize(stream, ((byte[]) value).length);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof List) {
            stream.write(LIST);
            writeSize(stream, ((List<?>) value).size());
            for (Object item : (List<?>) value) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            stream.write(MAP);
            writeSize(stream, ((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected final Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return readValueOfType(buffer.get(), buffer);
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                while (buffer.position() % 8 != 0) {
                    buffer.get();
                }
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return readBytes(buffer);
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    /**
     * Private here, as are readSize, readBytes and writeBytes, so a subclass can't call them;
     * Flutter's codec makes its size, alignment and number helpers protected static for custom
     * types.
     */
    private static void writeSize(ByteArrayOutputStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeBytes(stream, ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) size).array());
        } else {
            stream.write(255);
            writeBytes(stream, ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(size).array());
        }
    }

    private static int readSize(ByteBuffer buffer) {
        int first = buffer.get() & 0xff;
        if (first < 254) {
            return first;
        }
        return first == 254 ? buffer.getShort() & 0xffff : buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        stream.write(bytes, 0, bytes.length);
    }
}
