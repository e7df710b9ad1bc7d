package tracker

/**
 * The query triggers that the SDK's query states set off.
 */
interface TriggersProvider
