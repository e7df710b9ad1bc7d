/*
 * Keeps one process-wide analytics client that builds events, buffers them, and stores both the
 * buffer and a cached Id5Response in a private SharedPreferences file. getInstance creates the
 * instance lazily and attaches a weak Context on every call. Only the first attach runs
 * initialize, which reads device info, restores the stored queue and response, and starts two
 * repeating timers. submitEvent builds an AnalyticsEvent, passes it through applyId5, appends it
 * to queue and schedules a save. Every preferences read or write goes through contextRef and is
 * skipped once that reference has been cleared.
 */
package app.events

import id5.Id5Config
import utils.DateFormatter
import utils.DeviceInfoReader
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import de.bravirel.agmasdk.android.AnalyticsEvent
import de.bravirel.agmasdk.android.id5.Id5Client
import de.bravirel.agmasdk.android.id5.Id5Response
import de.bravirel.agmasdk.android.ortb2.App
import de.bravirel.agmasdk.android.ortb2.Device
import de.bravirel.agmasdk.android.ortb2.User
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.net.URI
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor is private, so instances come only from the companion's lazy holder.
 */
class AnalyticsClient private constructor() : AnalyticsSdk {

    private val tag = "agma-sdk"

    /**
     * Held weakly so the client does not keep the Context alive; getPreferences, loadDeviceInfo
     * and migrateUser all depend on it still resolving.
     */
    private var contextRef: WeakReference<Context>? = null

    private var sessionRef: WeakReference<Any>? = null
    private var config: RequestConfig? = null

    private val scope = ScopedLauncher()

    private val enabled = GuardedValue(false)
    /**
     * Starts as a random UUID made at construction; submitEvent stamps each event with whatever
     * value this holds at that moment.
     */
    private val batchId = GuardedValue(UUID.randomUUID().toString())
    private var batchTimer: Timer? = null
    private var dispatchTimer: Timer? = null
    private val queue = EventBuffer()

    private val id5Client = GuardedValue<Id5Client?>(null)
    /**
     * Set only after the whole setup in initialize has run, so later attachContext calls skip
     * setup.
     */
    private val started = AtomicBoolean(false)
    private val deviceRef = AtomicReference<Device?>(null)
    private val consentString = AtomicReference("")

    private var id5Config: Id5Config? = null
    private var id5Response: Id5Response? = null
    private var consentSettings: ConsentSettings? = null
    /**
     * Incremented for each error callback in sendId5Request and reset to 0 on the next successful
     * response.
     */
    private var failureCount = 0

    /**
     * Runs on every getInstance call, so each call replaces contextRef and launches another
     * Id5FetchJob, while initialize's body runs at most once.
     */
    fun attachContext(reference: WeakReference<Context>) {
        contextRef = reference

        scope.launch { Id5FetchJob(reference, this@AnalyticsClient) }

        initialize()
    }

    // The ID5 id is currently never attached to events.
    private val isEnabled get() = false

    private val id5ForEvent get() = (if (isEnabled) id5Response else null)

    /**
     * Synchronizing on the instance stops two concurrent attaches from both passing the started
     * check. The steps only launch work, so the restored queue and response may not be loaded yet
     * when this returns.
     */
    private fun initialize() = synchronized(this) {
        if (!started.get()) {
            loadDeviceInfo()
            restoreQueue()
            restoreResponse()
            startTimers()

            started.set(true)
        }
    }

    /**
     * Each Timer runs on its own thread: the batch timer fires after 1 s and then every 1 s, and
     * the dispatch timer after 10 s and then every 10 s, each launching its job.
     */
    private fun startTimers() {
        batchTimer = Timer("batch_id_timer").apply {
            schedule(object : TimerTask() {
                override fun run() {
                    scope.launchSafely { NewSessionIdJob(this@AnalyticsClient) }
                }
            }, 1_000, 1_000)
        }

        dispatchTimer = Timer("dispatch_timer").apply {
            schedule(object : TimerTask() {
                override fun run() {
                    scope.launchSafely { EnableUploadJob(this@AnalyticsClient) }
                }
            }, 10_000, 10_000)
        }
    }


    /**
     * Returns the event as it was when id5ForEvent is null; otherwise
     * AnalyticsEventUtils.withId5Id builds the event to enqueue.
     */
    private fun applyId5(event: AnalyticsEvent): AnalyticsEvent {
        val currentId5 = id5ForEvent ?: return event

        return AnalyticsEventUtils.withId5Id(event, currentId5)
    }

    /**
     * Serializes queue.first() with Gson under KEY_EVENT_QUEUE; apply() commits to disk
     * asynchronously, and with no live context nothing is written.
     */
    private fun saveQueue() {
        scope.launchSafely {
            val eventsJson = Gson().toJson(queue.first())
            getPreferences()?.edit()?.putString(KEY_EVENT_QUEUE, eventsJson)?.apply()
        }
    }

    /**
     * Parsed events pass through filterRecentEvents before replacing the buffer. On malformed JSON
     * the key is removed, so the same bad payload is not parsed again on the next start.
     */
    private fun restoreQueue() {
        scope.launchSafely {
            val prefs = getPreferences() ?: return@launchSafely
            val json = prefs.getString(KEY_EVENT_QUEUE, null) ?: return@launchSafely

            try {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // AnalyticsEvent objects rather than untyped maps.
                val type: Type = object : TypeToken<List<AnalyticsEvent>>() {}.type
                val parsed: List<AnalyticsEvent> = Gson().fromJson(json, type)

                val filtered = AnalyticsEventUtils.filterRecentEvents(parsed)
                queue.replaceAll(filtered)
            } catch (e: JsonSyntaxException) {
                prefs.edit().remove(KEY_EVENT_QUEUE).apply()
            }
        }
    }

    private fun saveResponseDate(date: Date) {
        getPreferences()?.edit()?.putLong(KEY_RESPONSE_DATE, date.time)?.apply()
    }

    /**
     * A missing key or missing context yields 0, i.e. the epoch, which isResponseExpired then
     * treats as long past.
     */
    private fun getLastResponseDate(): Date {
        val time = getPreferences()?.getLong(KEY_RESPONSE_DATE, 0L) ?: 0L

        return Date(time)
    }

    /**
     * Writes the payload and then stamps the current time. Any serialization exception is
     * swallowed so the request callback is not interrupted.
     */
    private fun saveResponse(response: Id5Response) {
        try {
            val json = Gson().toJson(response)
            getPreferences()?.edit()?.putString(KEY_RESPONSE, json)?.apply()

            saveResponseDate(Date())
        } catch (e: Exception) {
        }
    }

    /**
     * The restored payload becomes id5Response, which sendId5Request passes along as the previous
     * response.
     */
    private fun restoreResponse() {
        scope.launchSafely {
            val prefs = getPreferences() ?: return@launchSafely
            val json = prefs.getString(KEY_RESPONSE, null) ?: return@launchSafely
            val type: Type = object : TypeToken<Id5Response>() {}.type

            id5Response = Gson().fromJson(json, type)
        }
    }

    private fun getPreferences(): SharedPreferences? {
        return contextRef?.get()?.getSharedPreferences(AGMA_PREFERENCES, Context.MODE_PRIVATE)
    }

    /**
     * Skips if a device is already cached; otherwise both the device and the consent string are
     * read inside a launched block.
     */
    private fun loadDeviceInfo() {
        if (deviceRef.get() != null) return

        scope.launchSafely {
            contextRef?.get()?.let { context ->
                val deviceInfo = DeviceInfoReader(context)

                deviceRef.set(deviceInfo.readDevice())
                consentString.set(deviceInfo.readConsentString())
            }
        }
    }

    /**
     * Returns silently without a context, logs and returns without config, otherwise requests a
     * flush and logs its exceptions only when debug is on.
     */
    private suspend fun migrateUser(
        sessionId: String?,
        uid: String,
        app: App?,
        user: User?,
        device: Device?
    ) {
        contextRef?.get() ?: return

        val currentConfig = config ?: run {
            Log.e(tag, "SDK is not configured")
            return
        }

        try {
            flush()
        } catch (e: Exception) {
            if (currentConfig.debug) {
                Log.e(tag, "Caught exception:", e)
            }
        }
    }

    private fun getDefaultSessionId(): String? {
        contextRef?.get()

        Log.e(tag, "SDK is not configured")
        return null
    }

    /**
     * The final flag is handed to FlushEventsJob unchanged.
     */
    fun flush(final: Boolean = false) {
        scope.launchSafely { FlushEventsJob(this@AnalyticsClient, final) }
    }

    /**
     * Does nothing until both consentSettings and config are set. A null client reaches
     * sendId5Request, whose safe call then sends nothing.
     */
    fun fetchId5() {
        scope.launchSafely {
            val consent = consentSettings ?: return@launchSafely
            val currentConfig = config ?: return@launchSafely

            val client = id5Client.get()
            sendId5Request(client, consent, currentConfig)
        }
    }

    /**
     * Example: last response at 09:00 gives an expiry of 17:00, so a check at 17:01 returns true.
     */
    private fun isResponseExpired(response: Id5Response): Boolean {
        val currentDate = Date()
        val expiryDate = Calendar.getInstance().apply {
            time = getLastResponseDate()
            add(Calendar.HOUR, 8)
        }.time

        return currentDate > expiryDate
    }

    /**
     * The elvis branch runs only when error is null, because let on a non-null error yields Unit.
     * If both arguments are null, no state changes.
     */
    private fun sendId5Request(
        id5Client: Id5Client?,
        consent: ConsentSettings,
        currentConfig: RequestConfig
    ) {
        id5Client?.sendIdRequest(
            consent,
            id5Response,
            true,
            currentConfig.sessionId
        ) { response, error ->
            error?.let {
                failureCount++
            } ?: response?.let {
                failureCount = 0
                id5Response = it

                saveResponse(it)
                sessionRef?.get()
            }
        }
    }

    /**
     * A fresh UUID is passed as uid, with no session id, to migrateUser together with the cached
     * device.
     */
    override fun track(
        app: App,
        user: User
    ) {
        scope.launchSafely {
            val newSessionId = UUID.randomUUID().toString()
            val device = deviceRef.get()

            migrateUser(null, newSessionId, app, user, device)
        }
    }

    fun setConsentString(consentString: String) {
        // The consent string is currently not applied.
    }

    /**
     * Screen views that are not also page views are dropped. Page views get a session id from
     * getDefaultSessionId and carry device and user. For example, isScreenView=false and
     * isPageView=false gives an event whose sessionId, device and user are all null.
     */
    suspend fun submitEvent(
        type: String,
        action: String,
        isScreenView: Boolean,
        isPageView: Boolean,
        evseid: String,
        app: App,
        device: Device?,
        user: User?
    ) {
        if(isScreenView && !isPageView){
            return
        }

        var sessionId1 : String? = null
        if(isPageView) {
             sessionId1 = getDefaultSessionId()
        }
        val bid1=batchId.get()

        var device1 =   if(isPageView) device else null
        var user1 = if(isPageView) user else null

        // The timestamp is taken when the event is built, not when it is sent.
        val vdt = isoTimestamp()
        val evt = AnalyticsEvent(
            type=type,
            action=action,
            evseid=evseid,
            sessionId=sessionId1,
            batchId=bid1,
            app=app,
            device=device1,
            user=user1,
            vdt=vdt
        )

        val prepared = applyId5(evt)
        queue.add(prepared)
        saveQueue()
    }


    private fun isoTimestamp() = DateFormatter.isoStringFromDate(Date())

    companion object {
        private const val AGMA_PREFERENCES = "agma-sdk-prefs"
        private const val KEY_EVENT_QUEUE = "analytics_event_request_queue"
        private const val KEY_RESPONSE = "id5_last_response_payload"
        private const val KEY_RESPONSE_DATE = "id5_last_response_date"

        // SYNCHRONIZED mode ensures concurrent first calls still create only one instance.
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { this.createInstance() }

        // Wraps the given context in a new WeakReference each call, attaches it, then returns the
        // same shared instance.
        fun getInstance(context: Context): AnalyticsClient {
            val weakContext = WeakReference(context)
            currentInstance().attachContext(weakContext)

            return currentInstance()
        }

        private fun currentInstance() = instanceLazy.value

        private fun createInstance(): AnalyticsClient {
            return AnalyticsClient()
        }
    }

    /**
     * Read through the config field by migrateUser and fetchId5; sessionId is mutable and is
     * passed to sendIdRequest.
     */
    abstract class RequestConfig {
        abstract val user: User
        abstract val maxRetries: Int
        abstract val endpoint: URI
        abstract val debug: Boolean
        abstract val app: App
        abstract val loggingEnabled: Boolean
        abstract var sessionId: String
        abstract val partnerId: String
    }

    /**
     * Handed as a whole to Id5Client.sendIdRequest by sendId5Request.
     */
    abstract class ConsentSettings {
        abstract val consentValue: String
        abstract val consentDetails: ConsentDetails
        abstract val gdprApplies: Boolean
        abstract val maxAge: Int
        abstract val language: String
        abstract val country: String
        abstract val usPrivacy:String

        abstract class ConsentDetails {
            abstract val tcString: String
            abstract val addtlString: String
            abstract val gpcValue: String
        }
    }
}
