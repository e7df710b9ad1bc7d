/*
 * Implements the widget listener by logging each callback to stdout and invoking a matching
 * channel method. Recommendation clicks and organic clicks pass the URL, and height changes pass
 * the new height.
 */
package outbrain.flutter

import io.flutter.plugin.common.MethodChannel
import widget.WidgetListener

/** Delegate class for emitting widget events on the supplied method channel. */
class ChannelWidgetListener(private val channel: MethodChannel) : WidgetListener {

  override fun sendRecClick(url: String) {
    println("Rec click on URL: $url")
    channel.invokeMethod("onRecClick", url)
  }

  override fun sendOrganicClick(url: String) {
    println("Organic click on URL: $url")
    channel.invokeMethod("onOrganicRecClick", url)
  }

  override fun sendHeightChange(pNewHeight: Int) {
    println("new height is $pNewHeight")
    // The height is converted to a Double before it is sent.
    channel.invokeMethod("didChangeHeight", pNewHeight.toDouble())
  }
}
