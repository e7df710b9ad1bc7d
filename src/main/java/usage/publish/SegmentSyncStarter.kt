/*
 * ThirdPartyDataProcessorImpl calls this only with non-empty data that came from the API.
 */
package usage.publish

/** Takes the user's third-party data (segments joined by commas, by provider) and stores it as events. */
interface SegmentSyncStarter {
    fun recordThirdPartyData(thirdPartyData: Map<String, String>)
}
