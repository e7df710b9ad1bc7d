/*
 * The factory decodes creation params with StandardMessageCodec and gives each new view the shared
 * channel and event handlers.
 */
package app.elrimex

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/** Builds a player view for each "green_video/view" the Dart side creates; its params come as a map. */
internal class PlayerPlatformViewFactory(
    private val methodCallHandler: VideoPlayerChannelHandler,
    private val eventHandler: PlayerEventStreamHandler,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    /**
     * Null args pass through as null, while args that are not a map fail the cast with a
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        PlayerPlatformView(context, args as Map<String?, Any?>?, methodCallHandler, eventHandler, viewId)
}
