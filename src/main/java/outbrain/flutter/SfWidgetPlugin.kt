/*
 * Plugin entry point. On engine attach it opens a shared method channel that answers only a
 * platform-version query, and it registers a factory for the widget platform view type. Each
 * created view uses its own channel, so this shared channel carries nothing specific to one
 * widget.
 */
package outbrain.flutter

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class SfWidgetPlugin : FlutterPlugin, MethodCallHandler {
  /**
   * Assigned in onAttachedToEngine, so calling onDetachedFromEngine before that throws an
   * uninitialized-property exception.
   */
  private lateinit var channel: MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.outbrain.dev/sfwidget")
    channel.setMethodCallHandler(this)
    flutterPluginBinding.platformViewRegistry.registerViewFactory(
      "<outbrain-sfwidget>",
      SfWidgetViewFactory(flutterPluginBinding.binaryMessenger)
    )
  }

  override fun onDetachedFromEngine(flutterPluginBinding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      // Replies with a string such as "Android 14". Any other method name gets notImplemented.
      result.success("Android " + Build.VERSION.RELEASE)
    } else {
      result.notImplemented()
    }
  }
}
