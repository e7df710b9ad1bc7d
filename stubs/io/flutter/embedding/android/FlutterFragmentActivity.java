// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): the activity that
// hosts a FlutterEngine as a FragmentActivity, so that plugins can show fragments (dialogs) in it.
// It starts and ends its engine as the FlutterActivity stand-in does (HostEngine).
package io.flutter.embedding.android;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = HostEngine.attach(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        HostEngine.registerGeneratedPlugins(flutterEngine);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        HostEngine.destroy(flutterEngine);
        super.onDestroy();
    }
}
