/*
 * Interface that the configuration's consumers, such as MetricTrackerImpl, observe.
 */
package config

import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Observable

/**
 * The workspace's current SDK configuration and each change to it.
 */
interface ConfigProvider {
    fun configuration(): Observable<SdkConfiguration>
}
