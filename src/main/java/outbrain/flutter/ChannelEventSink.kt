/*
 * Forwards widget events to Dart. It converts the JSON payload into a plain map that the channel
 * codec can encode, then invokes one channel method carrying the event name and that map.
 */
package outbrain.flutter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import widget.WidgetEventSink

/** Delegate class for emitting widget events on the supplied method channel. */
internal class ChannelEventSink(private val channel: MethodChannel) : WidgetEventSink {
  private val gson = Gson()

  override fun dispatchWidgetEvent(eventName: String, additionalData: JSONObject) {
    println("Widget Event: $eventName")
    println("Additional Data: $additionalData")

    // The TypeToken keeps the generic Map type, so Gson returns nested maps and lists, and its
    // numbers come back as Double.
    val mapType = object : TypeToken<Map<String, Any>>() {}.type
    val eventData = gson.fromJson<Map<String, Any>>(additionalData.toString(), mapType)

    channel.invokeMethod(
      "widgetEvent",
      mapOf("eventName" to eventName, "additionalData" to eventData)
    )
  }
}
