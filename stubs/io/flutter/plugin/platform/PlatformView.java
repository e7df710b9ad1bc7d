// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): a native view
// that the Dart side embeds.
package io.flutter.plugin.platform;

import android.view.View;

/**
 * Lacks the default attach, detach and input-connection callbacks of Flutter's PlatformView.
 */
public interface PlatformView {
    View getView();

    void dispose();
}
