/*
 * Builds one native widget per platform view from the creation arguments, after making sure the
 * SDK has been initialised once per process. Each view opens a channel named after its widget id.
 * Listener and event callbacks go out through that channel on the main thread, and incoming calls
 * are routed to handleMethodCall, which handles only setDarkMode. Order in init matters: the
 * channel must exist before the listener and the sink wrap it, and both must exist before the
 * widget is built.
 */
package outbrain.flutter

import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import sdk.SdkBootstrap
import widget.AdServicesOwner
import widget.WidgetEventSink
import widget.WidgetListener
import widget.WidgetView2

/** Platform view hosting the native widget and its per-widget method channel. */
internal class SfWidgetView(
  context: Context?,
  args: Map<String?, Any?>?,
  messenger: BinaryMessenger
) : PlatformView {
  private val widgetView: WidgetView2
  private val channel: MainThreadMethodChannel
  private val listener: WidgetListener
  private val eventSink: WidgetEventSink

  private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "setDarkMode" -> {
        // The argument must be a Boolean, or the cast throws ClassCastException out of the
        // handler.
        val isDarkMode = call.arguments as Boolean
        widgetView.setDarkMode(isDarkMode)
        result.success(null)
      }
      else -> result.notImplemented()
    }
  }

  fun initSdk(context: Context?, partnerKey: String) {
    // Because of the companion flag, later views skip initialize, and the SDK keeps the partner
    // key of the first view.
    if (sdkInitialized) {
      return
    }
    SdkBootstrap.initialize(context, partnerKey)
    sdkInitialized = true
  }

  override fun getView(): View = widgetView

  override fun dispose() {}

  companion object {
    /**
     * Shared by every view in the process and set only after initialize returns.
     */
    var sdkInitialized = false
  }

  init {
    // Required arguments are hard-cast and throw if they are missing or of the wrong type. The
    // three optional ids use safe casts and become null instead.
    val widgetId = args!!["widgetId"] as String
    val widgetIndex = args["widgetIndex"] as Int
    val articleUrl = args["articleUrl"] as String
    val partnerKey = args["partnerKey"] as String
    val packageVersion = args["packageVersion"] as String
    val extId = args["extId"] as? String
    val extSecondaryId = args["extSecondaryId"] as? String
    val pubImpId = args["pubImpId"] as? String
    val darkMode = args["darkMode"] as Boolean

    initSdk(context, partnerKey)
    AdServicesOwner.setPackageVersion(packageVersion)

    channel = MainThreadMethodChannel(messenger, "com.outbrain.dev/sfwidget/$widgetId")
    listener = ChannelWidgetListener(channel)
    eventSink = ChannelEventSink(channel)
    widgetView =
      WidgetView2(
        context,
        articleUrl,
        widgetId,
        widgetIndex,
        partnerKey,
        listener,
        eventSink,
        darkMode,
        extId,
        extSecondaryId,
        pubImpId
      )
    // Registered last, so no incoming call can reach a widget that is still being built.
    channel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
      this.handleMethodCall(call, result)
    }
  }
}
