/*
 * Reports whether the SDK may run by reading the configuration's enabled flag.
 */
package config

import com.welredor.android.config.api.model.SdkConfiguration

/**
 * Whether the workspace's configuration lets the SDK run.
 */
class SdkEnabledProvider {
    fun isEnabled(configuration: SdkConfiguration): Boolean = configuration.enabled
}
