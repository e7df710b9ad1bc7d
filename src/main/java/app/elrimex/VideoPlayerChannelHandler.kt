/*
 * Routes Flutter method-channel calls to playback controllers, one per platform view. A view
 * registers an ActionHandler under its view id, and each incoming call names that id in its
 * "viewId" argument, so registration must happen before Dart sends commands for that view.
 * onMethodCall looks up the controller, turns the method name into a PlaybackCommand, runs it on
 * the main dispatcher and answers the Result once per call. Unknown method names get
 * notImplemented, and missing or unregistered ids get an InvalidViewId error.
 */
package app.elrimex

import app.playback.ActionHandler
import app.playback.PlaybackCommand
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoPlayerChannelHandler : MethodChannel.MethodCallHandler {
    // Controllers keyed by platform view id
    val controllers = mutableMapOf<Int, ActionHandler>()
    
    /**
     * Registering under an id that is already in use replaces the earlier controller, so only the
     * latest controller for that view receives commands.
     */
    fun registerController(viewId: Int, controller: ActionHandler) {
        controllers[viewId] = controller
    }
    
    /**
     * Removing an id that was never registered does nothing. After removal, calls that carry that
     * id fail with InvalidViewId until a controller is registered again.
     */
    fun unregisterController(viewId: Int) {
        controllers.remove(viewId)
    }
    
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val viewId = call.argument<Int>("viewId")
        // If "viewId" is absent, viewId is null and the lookup is skipped, so controller stays
        // null and the call is rejected below.
        val controller = viewId?.let { controllers[it] } 
        
        if (controller == null) {
            // The message embeds the raw id, for example "Invalid view ID: 7" for an unregistered
            // view or "Invalid view ID: null" when the argument was missing. No command is sent in
            // either case.
            result.error("InvalidViewId", "Invalid view ID: $viewId", null)
            return
        }
        
        // Each command runs on the main dispatcher and replies once the controller has handled it.
        // Each method sends the command of the same name: "play" sends Play, "enterFullscreen" sends
        // EnterFullscreen, "hideUi" sends HideUi, and so on.
        when (call.method) {
            "play" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.Play)
                result.success(null)
            }
            "pause" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.Pause)
                result.success(null)
            }
            "seek" -> {
                // Position must arrive as a number (a Dart int or double); an absent value yields
                // null and is reported as InvalidArgument without touching the controller.
                val position = call.argument<Number>("position")?.toDouble()
                // A Dart int 30 arrives as a Number and becomes 30.0, so Seek receives the same
                // value it would get for a Dart double 30.0.
                if (position != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        controller.handleAction(PlaybackCommand.Seek(position))
                        result.success(null)
                    }
                } else {
                    result.error("InvalidArgument", "Invalid position argument", null)
                }
            }
            "mute" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.Mute)
                result.success(null)
            }
            "unmute" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.Unmute)
                result.success(null)
            }
            "startPreviousContent" -> CoroutineScope(Dispatchers.Main).launch {
                // StartPreviousContent, StartNextContent and StartContent are built with empty
                // argument lists, so any parameters they declare take their default values.
                controller.handleAction(PlaybackCommand.StartPreviousContent())
                result.success(null)
            }
            "startNextContent" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.StartNextContent())
                result.success(null)
            }
            "startContent" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.StartContent())
                result.success(null)
            }
            "enterFullscreen" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.EnterFullscreen)
                result.success(null)
            }
            "exitFullscreen" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.ExitFullscreen)
                result.success(null)
            }
            "seekForward" -> {
                // Same rule as seek: "time" must be a number, otherwise the call fails with
                // InvalidArgument.
                val time = call.argument<Number>("time")?.toDouble()
                if (time != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        controller.handleAction(PlaybackCommand.SeekForward(time))
                        result.success(null)
                    }
                } else {
                    result.error("InvalidArgument", "Invalid time argument", null)
                }
            }
            "seekBackward" -> {
                // Reads the same "time" key as seekForward and only converts it to a double. The
                // value is not negated, so the direction comes only from choosing SeekBackward.
                val time = call.argument<Number>("time")?.toDouble()
                if (time != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        controller.handleAction(PlaybackCommand.SeekBackward(time))
                        result.success(null)
                    }
                } else {
                    result.error("InvalidArgument", "Invalid time argument", null)
                }
            }
            "showUi" -> CoroutineScope(Dispatchers.Main).launch {
                // ShowUi and HideUi take no arguments, so viewId is the only argument these calls
                // read.
                controller.handleAction(PlaybackCommand.ShowUi)
                result.success(null)
            }
            "hideUi" -> CoroutineScope(Dispatchers.Main).launch {
                controller.handleAction(PlaybackCommand.HideUi)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
