// Stand-in part for the Flutter embedding (io.flutter.*, not served by any registry), with no
// counterpart of its own: the engine set-up and tear-down that the FlutterActivity and
// FlutterFragmentActivity stand-ins share.
package io.flutter.embedding.android;

import android.app.Activity;
import io.flutter.embedding.engine.FlutterEngine;

final class HostEngine {
    private HostEngine() {
    }

    /** A new engine attached to the activity; the activity's configureFlutterEngine then registers the plugins. */
    static FlutterEngine attach(Activity activity) {
        FlutterEngine flutterEngine = new FlutterEngine(activity);
        flutterEngine.attachToActivity(activity);
        return flutterEngine;
    }

    /** Registers the plugins through io.flutter.plugins.GeneratedPluginRegistrant, as in a Flutter app. */
    static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedPluginRegistrant.registerWith failed", e);
        }
    }

    /** Detaches the engine from its activity and destroys it, with its platform views and plugins. */
    static void destroy(FlutterEngine flutterEngine) {
        flutterEngine.detachFromActivity();
        flutterEngine.destroy();
    }
}
