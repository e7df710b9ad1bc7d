// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): the activity that
// hosts a FlutterEngine as a FragmentActivity, so that plugins can show fragments (dialogs) in it.
// On create it attaches itself to a new engine, then configureFlutterEngine registers the plugins
// (by default through io.flutter.plugins.GeneratedPluginRegistrant, as in a Flutter app); on
// destroy it detaches and destroys the engine, with its platform views and plugins.
package io.flutter.embedding.android;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            // A missing or failing registrant throws here, while Flutter's own registration logs
            // the error and goes on without plugins.
            throw new IllegalStateException("GeneratedPluginRegistrant.registerWith failed", e);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        flutterEngine.detachFromActivity();
        flutterEngine.destroy();
        super.onDestroy();
    }
}
