// Stand-in for the Flutter embedding (io.flutter.*, not served by any registry): makes the
// platform views of one view type; its codec decodes the creation parameters that Dart sends.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
    private final StandardMessageCodec createArgsCodec;

    /**
     * Takes a StandardMessageCodec, where Flutter's factory takes any MessageCodec and allows
     * null.
     */
    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    public final StandardMessageCodec getCreateArgsCodec() {
        return createArgsCodec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
