/*
 * Fetches an ID5 identity by chaining two HTTP calls: an IP lookup, then a JSON payload posted to
 * the id5-sync endpoint. sendIdRequest checks and sets the GuardedValue flag, reads the
 * advertising ID and hands an IpLookupFlow callback to the IP request. When the IP result arrives,
 * or is null because the body was missing or unparseable, IpLookupFlow builds an Id5Payload, sends
 * it with Gson and parses the reply into an Id5Response for the completion. The flag is cleared
 * once the ID response arrives or when building or sending throws, and each request is appended to
 * the shared requests list under a lock.
 */
package de.bravirel.agmasdk.android.id5

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.AgmaIdentityConfig
import app.events.GuardedValue
import app.events.ScopedLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import network.AdsLoaderBuilder
import network.AgmaHttpRequest
import network.HttpResponse
import network.RequestError
import util.DateUtils
import util.DeviceInfo
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Both request objects default to real endpoints; the IP request gets client info only if the
 * context is still alive when the client is built, otherwise null, and the ID request always gets
 * null.
 */
class Id5Client constructor(
    private val contextRef: WeakReference<Context>,
    private val coroutineManager: ScopedLauncher,
    private val ipHttpRequest: AdsLoaderBuilder = AgmaHttpRequest(
        "https://ip.lookup.example/v1/ip",
        coroutineManager,
        contextRef.get()?.let { DeviceInfo(it).getClientInfo() }
    ),
    private val id5HttpRequest: AdsLoaderBuilder = AgmaHttpRequest("https://id5-sync.com/ga/v1", coroutineManager, null)
) {

    // Gson target for the IP lookup body; a missing key leaves its field null, which then becomes
    // a null address in the payload.
    @Keep
    data class IpResponse(
        val ipv4: String?,
        val ipv6: String?
    )

    // True while a sync is running: set at the start of sendIdRequest and reset to false when the
    // ID response is handled or when sending throws.
    private val optOutFlow: GuardedValue<Boolean> = GuardedValue(false)
    // Each registered request object is appended here under a lock.
    private var requests: MutableList<AdsLoaderBuilder> = mutableListOf()

    companion object {
        private const val logTag: String = "metrics-sdk"

        /**
         * Subclassing TypeToken lets Gson see the concrete type to deserialize into.
         */
        private class IpResponseType : TypeToken<IpResponse>()
        private class Id5ResponseType : TypeToken<Id5Response>()

        /**
         * A null body calls back at once on the current thread, while a parsed or failed body
         * calls back in a coroutine, so the thread depends on the case.
         */
        private fun handleIpResponse(client: Id5Client, callback: (IpResponse?) -> Unit, response: HttpResponse) {
            if (response.body != null) {
                try {
                    val ipResponse: IpResponse = Gson().fromJson<IpResponse>(response.body, IpResponseType().type)
                    client.coroutineManager.launch { callback(ipResponse) }
                } catch (_: Exception) {
                    client.coroutineManager.launch { callback(null) }
                }
            } else {
                callback(null)
            }
        }
    }

    // Attaches the IP handler before recording the request, so the completion is in place when the
    // response is delivered.
    private fun sendIpRequest(completion: (IpResponse?) -> Unit) {
        ipHttpRequest.onResponse { response ->
            handleIpResponse(
                this,
                completion,
                response
            )
        }
        synchronized(this) {
            requests.add(ipHttpRequest)
        }
    }

    internal fun sendIdRequest(
        config: AgmaIdentityConfig.Settings,
        optedOutUntil: Id5Response?,
        isOptOut: Boolean,
        mmcString: String?,
        completion: (Id5Response?, RequestError?) -> Unit
    ) {
        // If the context has been collected, the call ends here and the completion is never
        // invoked.
        val context = this.contextRef.get() ?: return

        // skip if a sync is already in progress, otherwise mark one as running
        coroutineManager.execute {
            // A call made while a sync is in progress is dropped, and its completion never runs.
            if (optOutFlow.getValue()) {
                return@execute
            } else {
                optOutFlow.setValue(true)
            }

            // Any failure, such as missing Play services, yields null, so the payload then carries
            // no advertising ID.
            val adInfo = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (exception: Exception) {
                if (config.debugEnabled) {
                    Log.e(logTag, "Caught exception when trying to get AdInfo: $exception")
                }

                null
            }

            // The launched coroutine's own scope is passed to the flow and later used as the lock
            // for recording the ID request.
            coroutineManager.launch {
                sendIpRequest(
                    IpLookupFlow(
                        config,
                        context,
                        optedOutUntil,
                        isOptOut,
                        mmcString,
                        adInfo,
                        this@Id5Client,
                        this
                    ).launchBuildAndSend(completion)
                )
            }
        }
    }

    // Captures every input needed for the payload, so the IP callback can build it later without
    // touching sendIdRequest's locals.
    private class IpLookupFlow(
        private val config: AgmaIdentityConfig.Settings,
        private val context: Context,
        private val optedOutUntil: Id5Response?,
        private val isOptOut: Boolean,
        private val mmcString: String?,
        private val adInfo: AdvertisingIdClient.Info?,
        private val client: Id5Client,
        private val coroutineScope: CoroutineScope
    ) {

        /**
         * Only wraps the work in a lambda; nothing is built or sent until the IP handler invokes
         * it.
         */
        fun launchBuildAndSend(
            completion: (Id5Response?, RequestError?) -> Unit
        ): (IpResponse?) -> Unit = { ipResponse ->
            buildAndSendPayload(ipResponse, completion)
        }

        private fun buildAndSendPayload(
            ipResponse: IpResponse?,
            completion: (Id5Response?, RequestError?) -> Unit
        ) {
            // The timestamp marks when the IP result arrived, not when sendIdRequest was called.
            val receivedAtString = DateUtils.isoStringFromDate(Date())
            val application = config.application
            val vendorUserId = config.identity.id
            val vendorIdType = config.identity.source
            val ipv4Attr = ipResponse?.ipv4
            val browserUserAgent = DeviceInfo(context).getUserAgent()
            val storedSignature = optedOutUntil?.signature
            val isOptOut1 = isOptOut
            val consentString = mmcString
            val linkType = config.identity.type
            val placement = config.placement
            val advertisingId = adInfo?.id
            // Fixed to match the Google advertising ID read above.
            val deviceIdType = "gaid"
            val segment = config.segment
            val forWeb = config.forWeb
            val forApp = config.appKey
            val ipv6Attr = ipResponse?.ipv6
            val group = "metrics-sdk"

            // Arguments are positional, so their order must match Id5Payload's constructor; the
            // nulls fill fields this client never sets, and opt-out is encoded as 1 or 0.
            val payload = Id5Payload(
                receivedAtString,
                application,
                vendorUserId,
                vendorIdType,
                ipv4Attr,
                browserUserAgent,
                storedSignature,
                if (isOptOut1) 1 else 0,
                consentString,
                null,
                null,
                null,
                null,
                linkType,
                placement,
                advertisingId,
                deviceIdType,
                segment,
                forWeb,
                null,
                forApp,
                ipv6Attr,
                null,
                null,
                null,
                null,
                group
            )

            // If serializing or sending throws, the flag is cleared so a later sync can run, and
            // the caller gets UNKNOWN_ERROR.
            try {
                val json = Gson().toJson(payload)

                client.id5HttpRequest.send(json, false) { response ->
                    handleIdResponse(client, completion, response)
                }

                // store requests
                synchronized(this@IpLookupFlow.coroutineScope) {
                    client.requests.add(client.id5HttpRequest)
                }
            } catch (exception: Exception) {
                client.coroutineManager.execute {
                    client.optOutFlow.setValue(false)
                }

                client.coroutineManager.launch { completion.invoke(null, RequestError.UNKNOWN_ERROR) }
            }
        }

        /**
         * Clears the flag before inspecting the response, so a new sync is allowed whatever the
         * outcome.
         */
        private fun handleIdResponse(
            client: Id5Client,
            completion: (Id5Response?, RequestError?) -> Unit,
            response: HttpResponse
        ) {
            // unset flag again so we can sync again
            client.coroutineManager.execute {
                client.optOutFlow.setValue(false)
            }

            // A reported error takes precedence over any body.
            response.error?.let { error ->
                completion.invoke(null, error)
                return
            }

            // With neither an error nor a body, no completion is delivered.
            if (response.body == null) {
                return
            }

            try {
                // A body that Gson cannot parse is reported as TRANSPORT_ERROR.
                val idResponse: Id5Response = Gson().fromJson<Id5Response>(response.body, Id5ResponseType().type)
                completion.invoke(idResponse, null)
            } catch (_: Exception) {
                completion.invoke(null, RequestError.TRANSPORT_ERROR)
            }
        }
    }
}
