/*
 * ThirdPartyDataProcessorImpl implements this, publishing one usage for each piece of API data.
 */
package thirdparty

import io.reactivex.Completable

/**
 * Records the use of third-party data while the SDK runs.
 */
interface TpdUsageRecorder {
    fun recordUsage(): Completable
}
