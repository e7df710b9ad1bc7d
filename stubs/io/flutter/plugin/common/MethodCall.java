// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): one method call
// from the Dart side, its name and its decoded arguments.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key when the arguments are a map, null when there are none. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        // Also throws for a JSONObject, which Flutter's MethodCall reads by key.
        throw new ClassCastException("The arguments of " + method + " are not a map");
    }
}
