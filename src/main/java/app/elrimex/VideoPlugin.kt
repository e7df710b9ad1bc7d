/*
 * Wires the plugin into a Flutter engine. On attach it creates one event stream handler and one
 * event channel, sets the existing method-call handler on a new method channel, and registers a
 * view factory that gives both handlers to every player view it creates. Views tell their players
 * apart by viewId. On detach it clears the handlers from both channels.
 */
package app.elrimex

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class VideoPlugin : FlutterPlugin {
    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel
    /**
     * Created once per plugin instance and shared by all player views, which register their
     * controllers under their viewId.
     */
    private val methodCallHandler = VideoPlayerChannelHandler()

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Add a Flutter Event stream handler.
        val eventHandler = PlayerEventStreamHandler()

        eventChannel =
            EventChannel(
                flutterPluginBinding.binaryMessenger,
                "green_video_event_channel",
            )

        // Events reach Flutter only after a Dart listener subscribes to this channel.
        eventChannel.setStreamHandler(eventHandler)

        methodChannel =
            MethodChannel(
                flutterPluginBinding.binaryMessenger,
                "green_video_method_channel",
            )

        // Add a Flutter Method call handler with access to active players.
        methodChannel.setMethodCallHandler(methodCallHandler)

        // Each platform view created under "green_video/view" receives the same two handlers.
        flutterPluginBinding.platformViewRegistry
            .registerViewFactory(
                "green_video/view",
                PlayerPlatformViewFactory(methodCallHandler, eventHandler),
            )
    }

    /**
     * Depends on onAttachedToEngine having run first, since both lateinit channels are read here.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }
}
