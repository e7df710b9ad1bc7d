package welredor.plugin

import android.app.Activity
import android.net.Uri
import android.util.Log
import com.welredor.android.Alias
import com.welredor.android.EventProperties
import com.welredor.android.EventTracker
import com.welredor.android.PageTracker
import com.welredor.android.Welredor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.UUID
import unnamed.PermutiveAlias

/** WelredorPlugin */
class WelredorPlugin: FlutterPlugin, ActivityAware, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  
  // Attribute to get a reference to the app's activity instance
  private lateinit var activity: Activity

  /**
   * Non-null exactly while the service is running. It is set only after the constructor succeeds
   * in start and cleared only after close succeeds in stop.
   */
  private var welredor: Welredor? = null

  private var eventTracker: EventTracker? = null
  private var pageView: PageTracker? = null

  /**
   * Return true if the Welredor service is running
   */
  private fun isServiceRunning(): Boolean {
    return welredor != null
  }

  /**
   * Override FlutterPlugin/onAttachedToEngine. As part of the #onAttachToEngine() sequence, it
   * will notify the application adding the Welredor plugin that the plugin has been attached by 
   * calling FlutterPlugin#onAttachedToEngine()
   * @param flutterPluginBinding contains the binary messenger.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    // The channel name must match the one used on the Dart side, or no calls arrive here.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "welredor_client_android")
    // Attach the Method Call Handler to receive instructions from Flutter
    channel.setMethodCallHandler(this)
  }

  /**
   * Override FlutterPlugin/onDetachedFromEngine. As part of the #onDetachEngine() sequence, it
   * will notify the application adding the Welredor plugin that the plugin has been detached by 
   * calling FlutterPlugin#onDetachedFromEngine()
   * @param binding contains the binary messenger.
   */
  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    // The handler is removed before stopping, so no call can reach an instance that is being
    // closed.
    channel.setMethodCallHandler(null)
    stop()
  }

  /**
   * Override FlutterPlugin/onAttachedToActivity. As part of the #onAttachedToActivity() sequence, it
   * will notify the application adding the Welredor plugin that the plugin has been attached by 
   * calling FlutterPlugin#onAttachedToActivity().
   * Also, it will attach the activity property so that it is available throughout the plugin lifecycle.
   * @param binding contains the application's activity.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // start passes this activity to the Welredor constructor. A start before any attach throws
    // inside its try and returns false.
    activity = binding.activity
    Log.i("WelredorInfo", "Welredor service attached to activity ${activity.title}")
  }

  /**
   * Override FlutterPlugin/onReattachedToActivityForConfigChanges. As part of the 
   * #onReattachedToActivityForConfigChanges() sequence, it will notify the application adding the Welredor 
   * plugin that the plugin has been reattached to an activity after a configuration change occurring on its 
   * owning hosting activity by calling FlutterPlugin#onReattachedToActivityForConfigChanges().
   * 
   * @param binding contains the application's activity.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.i("WelredorInfo", "Welredor service reattached to activity ${binding.activity.title}")
  }

  /**
   * Override FlutterPlugin/onDetachedFromActivity. As part of the #onDetachedFromActivity() sequence, it
   * will notify the application adding the Welredor plugin that the plugin has been detached by 
   * calling FlutterPlugin#onDetachedFromActivity()
   */
  override fun onDetachedFromActivity() {
    Log.i("WelredorInfo", "Welredor service detached from activity")
  }

  /**
   * Override FlutterPlugin/onDetachedFromActivityForConfigChanges. As part of the 
   * #onDetachedFromActivityForConfigChanges() sequence, it will notify the application adding 
   * the Welredor plugin that the plugin has been detached due to a configuration change occurring 
   * on its owning hosting activity by calling FlutterPlugin#onDetachedFromActivityForConfigChanges().
   */
  override fun onDetachedFromActivityForConfigChanges() {
    Log.i("WelredorInfo", "Welredor service detached from activity for a configuration change")
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.i("DebugInfo", "Call to method: \"${call.method}\"")
    when (call.method) {
      "start" -> {
        // Each branch answers exactly once. Unknown method names get notImplemented rather than an
        // error.
        result.success(start(call))
      }
      "isRunning" -> {
        result.success(isServiceRunning())
      }
      "close" -> {
        result.success(stop())
      }
      "setIdentities" -> {
        result.success(setIdentities(call))
      }
      "getUserId" -> {
        result.success(getUserId())
      }
      "getCohorts" -> {
        result.success(getCohorts())
      }
      "trackEvent" -> {
        result.success(trackEvent(call))
      }
      "trackPage" -> {
        result.success(trackPage(call))
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  // Start Welredor with the provided workspace ID and api key
  fun start(call: MethodCall): Boolean {
    // Check if the Welredor service has already been instantiated
    if(isServiceRunning()) {
      // A second start keeps the existing instance. A different workspace ID or key only takes
      // effect after close.
      Log.i("WelredorWarning", "Welredor service already running", null)
      return true
    }

    // Read as CharSequence only for the null and empty checks. The String reads below rely on
    // these checks having passed.
    val workspaceId = call.argument<CharSequence>("workspaceId")

    // Check workspace ID is a non-empty string
    if (workspaceId.isNullOrEmpty()) {
      Log.e("WelredorException", "Missing configuration parameter: api key or workspace ID missing", null)
      return false
    }

    // Check API key is a non-empty string
    val apiKey = call.argument<CharSequence>("apiKey")
    if (apiKey.isNullOrEmpty()) {
      Log.e("WelredorException", "Missing configuration parameter: api key or workspace ID missing", null)
      return false
    }

    // Get the parameters that are passed to the Android function
    val workspaceId2 = call.argument<String>("workspaceId")!!
    val apiKey2 = call.argument<String>("apiKey")!!
    // devMode is sent as a string. toBoolean gives true only for "true" in any letter case, and
    // false for anything else.
    val devMode = call.argument<String>("devMode")!!

    // Call the Android methods to start the service
    try {
        // Both values must be UUID strings. A malformed one throws IllegalArgumentException, which
        // is caught below, and welredor stays null.
        val ws = UUID.fromString(workspaceId2)
        val key = UUID.fromString(apiKey2)
        welredor = Welredor(activity, ws, key)
        welredor!!.setDeveloperMode(devMode.toBoolean())
    }
    catch (e: Exception) {
      Log.e("WelredorException", "Unable to instantiate Welredor object")
      return false
    }

    return true
  }

  // Terminate the Welredor service
  fun stop(): Boolean {
    // Check if the Welredor service has been instantiated, otherwise there's nothing to close
    if(!isServiceRunning()) {
      Log.i("WelredorWarning", "Welredor service already stopped")
      return true
    }

    try {
      // The page tracker is closed before the instance that created it.
      pageView?.close()

      welredor!!.close()
      // The fields are cleared only after both closes succeed. If either close throws, the service
      // still counts as running and stop returns false.
      pageView = null
      welredor = null
    }
    catch (e: Exception) {
      Log.e("WelredorException", "Unable to close Welredor object")
      return false
    }

    return true
  }

  // Send an event to track with the relevant parameters
  fun trackEvent(call: MethodCall): Boolean {
    // Check if the Welredor service has already been instantiated
    if(!isServiceRunning()) {
      Log.i("WelredorWarning", "Welredor service not running")
      return false
    }

    // Only an empty name is rejected here. A missing event map, a missing name or a non-string
    // name throws inside the try below and returns false.
    val event = call.argument<MutableMap<String, Any?>>("event")

    // Check the name of the event to track
    if(event?.get("name") != null) {
      val strName = event["name"] as? String ?: ""
      if(strName.isEmpty()) {
        Log.e("WelredorException", "Event name not provided", null)
        return false
      }
    }

    try {
      // A fresh tracker is taken for every event and dropped right after the event is sent.
      eventTracker = welredor!!.eventTracker()
      // Retrieve event name as string type from event map, then remove it from the map
      val eventName = event!!["name"] as String
      // The name is removed from the map so it is not sent again as a property.
      event.entries.removeIf { it.key == "name" }
  
      /* Track custom event - Overload #1 */
      // 1. Retrieve event properties from event map (already cast as a Map<String, *>)
      val eventProperties: EventProperties = WelredorMapper.toEventProperties(event)

      eventTracker!!.track(eventName, eventProperties)
      eventTracker = null
    } catch (e: Exception) {
      Log.e("WelredorException", "Unable to track event: ${e}")
      return false
    }

    return true
  }

  // Send a page view event with the relevant parameters
  fun trackPage(call: MethodCall): Boolean {
    // Check if the Welredor service has already been instantiated
    if(!isServiceRunning()) {
      Log.i("WelredorWarning", "Welredor service not running")
      return false
    }

    // Read the event properties
    var event = call.argument<MutableMap<String, Any?>>("event")
    // If empty instantiate event property as a mutable map
    if(event.isNullOrEmpty()) { event = mutableMapOf() }

    // Read the page params
    val pageParams = call.argument<Map<String, Any?>>("context")

    // A title, url or referrer that is not a string throws ClassCastException in the casts below
    // and returns false. Absent values become null.
    try {
      // Extract the title, url and referrer if they are provided, otherwise the three variables
      // will be null
      val title = pageParams?.get("title") as String?
      val url = pageParams?.get("url") as String?
      val referrer = pageParams?.get("referrer") as String?

      // 1. Retrieve event properties from event map (already cast as a Map<String, *>)
      val eventProperties: EventProperties = WelredorMapper.toEventProperties(event)

      /* Track page view event - Overlaod #1 */
      pageView = welredor!!.trackPage(
        eventProperties, title, if(url != null) Uri.parse(url) else null, if(referrer != null) Uri.parse(referrer) else null
      )
      // The tracker is closed right after the page view is created, so each call covers one whole
      // page view.
      pageView!!.close()
    }
    catch (e: Exception) {
      Log.e("WelredorException", "Unable to track page view", null)
      return false
    }

    return true
  }

  // Link a user to the provided list of Aliases
  fun setIdentities(call: MethodCall): Boolean {
    // Check if the Welredor service has already been instantiated
    if(!isServiceRunning()) {
      Log.i("WelredorWarning", "Welredor service not running")
      return false
    }

    // Retrieve "aliases" argument from the set identities call
    val listAliases = call.argument<List<Map<String, Any>>>("aliases")

    // Check the aliases list is not empty
    if(listAliases.isNullOrEmpty()) {
      Log.e("WelredorException", "Alias list not set")
      return false
    }

    // Convert list of hash maps into list of aliases
    val processedAliases: List<PermutiveAlias?> = listAliases.map(WelredorMapper.Converter::toAlias)

    // toAlias returns null for an entry without a string tag or identity. The !! below then
    // throws, so one bad entry rejects the whole list and no identity is set.
    try {
      welredor!!.setIdentity(
        processedAliases.map {it ->
          // Construct an alias from the parsed Welredor Alias object
          val id = it!!.identity
          val tag = it.tag
          val expiry = it.expiry
          val priority = it.priority
          // Alias.create takes priority before expiry, unlike the PermutiveAlias constructor
          // order.
          Alias.create(tag, id, priority, expiry)
        }
      )
    }
    catch (e: Exception) {
      Log.e("WelredorException", "Unable to set user identities: ${e}")
      return false
    }

    return true
  }

  // Return the current user ID (or null if the service is not running)
  fun getUserId(): String? {
    // Check if the Welredor service has already been instantiated
    if(!isServiceRunning()) {
      Log.i("WelredorWarning", "Welredor service not running")
      return null
    }

    return welredor!!.currentUserId()
  }

  fun getCohorts(): List<String> {
    // Check if the Welredor service has already been instantiated
    if(!isServiceRunning()) {
      Log.i("WelredorWarning", "Welredor service not running")
      // When the service is not running, the result is an empty list and never null.
      return listOf()
    }

    return welredor!!.currentCohorts
  }
}
