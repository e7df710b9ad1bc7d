package app.tracking

import tracker.TriggersProvider

/**
 * The query triggers of the running SDK.
 */
interface TriggersComponent {
    fun triggersProvider(): TriggersProvider
}

internal class SdkTriggersComponent(private val sdk: WelredorSdk) : TriggersComponent {
    /**
     * Reads runningDependencies on every call and casts it to SdkComponents; any other type throws
     * ClassCastException.
     */
    override fun triggersProvider(): TriggersProvider =
        (sdk.runningDependencies.get() as SdkComponents).getTriggersProvider()
}
