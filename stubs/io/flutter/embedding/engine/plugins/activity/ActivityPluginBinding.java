// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): what an
// ActivityAware plugin is handed.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Only getActivity here; Flutter's binding also gives the lifecycle and adds activity-result and
 * permission listeners.
 */
public interface ActivityPluginBinding {
    Activity getActivity();
}
