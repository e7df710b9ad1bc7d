/*
 * Wraps a lazily stored string; the first call without a stored value writes a fresh UUID through
 * set, so later calls return the same id.
 */
package app.sync

import app.logging.LazyValue
import java.util.UUID

/**
 * The device id kept in the SDK's storage under CacheKey.DeviceIdKey. A device without one gets a
 * random id, kept from then on.
 */
class DeviceIdProvider(private val storedDeviceId: LazyValue<String>) {
    fun deviceId(): DeviceId =
        DeviceId(storedDeviceId.get() ?: UUID.randomUUID().toString().also { storedDeviceId.set(it) })

    data class DeviceId(val id: String)
}
