/*
 * Turns each platform view creation request into an SfWidgetView. Creation arguments are decoded
 * with the standard message codec, and every view receives the shared messenger.
 */
package outbrain.flutter

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/** Creates SfWidgetView instances for the registered view type. */
internal class SfWidgetViewFactory(private val messenger: BinaryMessenger) :
  PlatformViewFactory(StandardMessageCodec.INSTANCE) {
  override fun create(context: Context?, id: Int, args: Any?): PlatformView {
    // Null or non-map arguments make this cast throw. The map's contents are not checked here.
    val params = args as Map<String?, Any?>
    return SfWidgetView(context, params, messenger)
  }
}
