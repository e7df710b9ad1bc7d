/*
 * A method channel that posts every outgoing invokeMethod call to the main looper, so callers on
 * any thread can send. Each call then runs asynchronously, after the main-thread work already
 * queued.
 */
package outbrain.flutter

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

internal class MainThreadMethodChannel(messenger: BinaryMessenger, name: String) :
    MethodChannel(messenger, name) {
  override fun invokeMethod(method: String, arguments: Any?) {
    mainHandler.post { super.invokeMethod(method, arguments) }
  }

  companion object {
    private val mainHandler = Handler(Looper.getMainLooper())
  }
}
