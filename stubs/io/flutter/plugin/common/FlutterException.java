// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): an error reply
// (code, message, details) as the Dart side receives it.
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
