/*
 * Connects a Flutter method channel named "prebid_flutter_sdk_android" to the Prebid Mobile SDK,
 * with onMethodCall routing four method names to handlers and answering any other name as not
 * implemented. The channel is set in onAttachedToEngine and the activity in onAttachedToActivity,
 * and initPrebid reads the activity's application context, so the activity must be attached before
 * "init" runs. A demand request goes from fetchDemand to a banner or interstitial ad unit, then to
 * a dispatch method that turns the result code into a keyword map or null, then to a reply that
 * completes the Flutter result. Apart from init, failures reach Dart as false or null instead of
 * as errors.
 */
package prebid.flutter

import android.app.Activity
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.prebid.mobile.AdSize
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.InterstitialAdUnit
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.api.data.BidInfo
import org.prebid.mobile.api.data.InitializationStatus

class PrebidFlutterPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

  /**
   * Assigned in onAttachedToEngine, and reading it before then throws
   * UninitializedPropertyAccessException.
   */
  lateinit var channel: MethodChannel
  /**
   * Set on each activity attach and never cleared on detach, so it keeps the last attached
   * activity.
   */
  lateinit var activity: Activity

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "prebid_flutter_sdk_android")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.i(TAG, "Call to method: \"${call.method}\"")
    when (call.method) {
      "init" -> initPrebid(call, result)
      "fetchDemand" -> fetchDemand(call, result)
      "setGdprConsent" -> result.success(applyGdprConsent(call))
      "isRunning" -> result.success(isPrebidRunning())
      else -> result.notImplemented()
    }
  }

  /**
   * Returns true only after both TargetingParams calls have run. Returns false when the check
   * fails or when consent is null or empty, and onMethodCall passes this value straight to
   * result.success.
   */
  fun applyGdprConsent(call: MethodCall): Boolean {
    if (!isPrebidRunning()) {
      Log.i(TAG_WARNING, PREBID_SERVICE_NOT_RUNNING)
      return false
    }
    val consent = call.argument<String>("consent")
    if (consent.isNullOrEmpty()) {
      Log.e(TAG_EXCEPTION, "Consent string not provided")
    } else {
      TargetingParams.s(true)
      TargetingParams.r(consent)
      return true
    }

    return false
  }

  private fun isPrebidRunning() = PrebidMobile.q()

  fun initPrebid(call: MethodCall, result: MethodChannel.Result) {
    if (isPrebidRunning()) {
      Log.i(TAG_WARNING, "Prebid service already running")
      result.success(true)
      return
    }
    val accountId = call.argument<String>("accountId")
    val serverUrl = call.argument<String>("serverUrl")
    val endpointPath = call.argument<String>("auctionEndpoint") ?: "/openrtb2/auction"
    if (accountId.isNullOrEmpty() || serverUrl.isNullOrEmpty()) {
      Log.e(
        TAG_EXCEPTION,
        "Missing configuration parameter: account ID or server url missing"
      )
      result.error("PrebidException", "Missing configuration parameter", "Either account ID or server url is missing")
      return
    }
    // Only exceptions thrown synchronously are caught here, including an unattached `activity`.
    // Failures reported during initialization arrive later through handleInitStatus.
    try {
      PrebidMobile.x(accountId)
      PrebidMobile.y(AUCTION_TIMEOUT_MS)
      PrebidMobile.a()
      // Kotlin's String?.toBoolean() is true only for "true" in any case, so a null or missing
      // value gives false.
      PrebidMobile.w(
        call.argument<String>("debug").toBoolean()
      )
      PrebidMobile.initializeSdk(activity.applicationContext, "$serverUrl$endpointPath") {
        handleInitStatus(result, it)
      }
    } catch (e: Exception) {
      Log.e(TAG_EXCEPTION, "Unable to start Prebid SDK: $e")
      result.error("PrebidException", "Unable to start Prebid Mobile SDK", e.toString())
    }
  }

  /**
   * SERVER_STATUS_WARNING still counts as success, and only the remaining statuses become a
   * Flutter error that carries status.description.
   */
  private fun handleInitStatus(result: Result, status: InitializationStatus) {
    when (status) {
      InitializationStatus.SUCCEEDED -> {
        Log.d(TAG,"Prebid Mobile SDK successfully initialized!")
        result.success(true)
      }
      InitializationStatus.SERVER_STATUS_WARNING -> {
        Log.d(TAG_WARNING,"Prebid Server status checking failed: $status\n${status.description}")
        result.success(true)
      }
      else -> {
        Log.e(TAG_EXCEPTION,"Prebid Mobile SDK initialization error: $status\n${status.description}")
        result.error("PrebidException", "Unable to start Prebid Mobile SDK", status.description)
      }
    }
  }

  /**
   * Every early exit replies success(null), so Dart cannot tell a bad request from a failed
   * auction.
   */
  fun fetchDemand(call: MethodCall, result: MethodChannel.Result) {
    if (!isPrebidRunning()) {
      Log.i(TAG_WARNING, PREBID_SERVICE_NOT_RUNNING)
      result.success(null)
      return
    }
    val configId: String? = call.argument<String>("configId")
    val adType: String? = call.argument<String>("adType")
    val sizes: List<Map<String, Any>>? = call.argument<List<Map<String, Any>>>("sizes")

    if (configId.isNullOrEmpty() || adType.isNullOrEmpty() || sizes.isNullOrEmpty()) {
      Log.e(
        TAG_EXCEPTION,
        "Config ID, Ad Type or Ad Size not provided"
      )
      result.success(null)
      return
    }
    Log.d(TAG, "Config ID: $configId")
    Log.d(TAG, "Ad Type: $adType")

    // Each map needs numeric "width" and "height" entries, and a missing entry throws at `!!`.
    // Casting to Number accepts Int, Long or Double, and toInt truncates, so 320.7 becomes 320.
    val paramSizes = sizes.map {
      AdSize(
        (it["width"]!! as Number).toInt(),
        (it["height"]!! as Number).toInt()
      )
    }.toList()

    Log.d(TAG, "Ad Sizes: $paramSizes")

    // Any adType other than "interstitial" is handled as a banner. Sizes are required and parsed
    // for interstitials too but go unused there.
    if (adType == "interstitial") {
      requestInterstitialDemand(configId) { replyInterstitialKeywords(result, it) }
    } else {
      requestBannerDemand(configId, paramSizes) { replyBannerKeywords(result, it) }
    }
  }

  /**
   * Requires at least one size, because first() throws on an empty list, and fetchDemand ensures
   * that.
   */
  fun requestBannerDemand(configId: String, sizes: List<AdSize>, callback: (Map<String, String>?) -> Unit) {
    // The first size defines the ad unit; the rest are added as additional sizes
    val bannerAdUnit = BannerAdUnit(
      configId,
      sizes.first().width,
      sizes.first().height
    )
    for (size in sizes.drop(1)) {
      bannerAdUnit.addAdditionalSize(size.width, size.height)
    }
    bannerAdUnit.fetchDemand {
      dispatchBannerBidResult(callback, it)
    }
  }

  fun requestInterstitialDemand(configId: String, callback: (Map<String, String>?) -> Unit) {
    val interstitialAdUnit = InterstitialAdUnit(configId)
    interstitialAdUnit.fetchDemand {
      dispatchInterstitialBidResult(callback, it)
    }
  }

  /**
   * SUCCESS and NO_BIDS both forward bidInfo.d(), and every other code forwards null.
   * dispatchBannerBidResult repeats this logic, so a change made to one must be made to the other.
   */
  private fun dispatchInterstitialBidResult(callback: (Map<String, String>?) -> Unit, bidInfo: BidInfo) {
    when (bidInfo.resultCode) {
      ResultCode.SUCCESS -> {
        Log.i(TAG,"Auction OK")
        callback.invoke(bidInfo.d())
      }
      ResultCode.NO_BIDS -> {
        Log.i(TAG,"No bids for the current ad unit")
        callback.invoke(bidInfo.d())
      }
      else -> {
        Log.e(TAG_EXCEPTION,"An error occurred while fetching the auction results: ${bidInfo.resultCode.name}")
        callback.invoke(null)
      }
    }
  }

  private fun dispatchBannerBidResult(callback: (Map<String, String>?) -> Unit, bidInfo: BidInfo) {
    when (bidInfo.resultCode) {
      ResultCode.SUCCESS -> {
        Log.i(TAG,"Auction OK")
        callback.invoke(bidInfo.d())
      }
      ResultCode.NO_BIDS -> {
        Log.i(TAG,"No bids for the current ad unit")
        callback.invoke(bidInfo.d())
      }
      else -> {
        Log.e(TAG_EXCEPTION,"An error occurred while fetching the auction results: ${bidInfo.resultCode.name}")
        callback.invoke(null)
      }
    }
  }

  /**
   * Only the handler is removed, and the `channel` and `activity` fields keep their values.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    // The log level is set again on every attach.
    PrebidMobile.setLogLevel(PrebidMobile.LogLevel.DEBUG)
    Log.i(TAG,"Prebid service attached to activity ${activity.title}")
  }

  override fun onDetachedFromActivity() {
    Log.i(TAG,"Prebid service detached from activity")
  }

  /**
   * The new binding's activity is not stored here, so `activity` is not updated by this path.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.i(TAG,"Prebid service reattached to activity for config changes")
  }

  /**
   * Calls the same PrebidMobile.a() that initPrebid calls during setup.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    Log.i(TAG,"Prebid service detached from activity for config changes")
    PrebidMobile.a()
  }

  /**
   * A null map reaches Dart as null, which callers treat as no keywords.
   */
  private fun replyInterstitialKeywords(result: Result, keywords: Map<String, String>?) {
    Log.d(TAG, "Auction keywords: $keywords")
    result.success(keywords)
  }

  private fun replyBannerKeywords(result: Result, keywords: Map<String, String>?) {
    Log.d(TAG, "Auction keywords: $keywords")
    result.success(keywords)
  }

  companion object {
    private const val TAG = "PrebidDebug"
    private const val TAG_WARNING = "PrebidWarning"
    private const val TAG_EXCEPTION = "PrebidException"
    private const val PREBID_SERVICE_NOT_RUNNING = "Prebid service not running"
    /**
     * The value initPrebid passes to PrebidMobile.y.
     */
    private const val AUCTION_TIMEOUT_MS = 3000
  }
}
