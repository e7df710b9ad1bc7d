package tracker

/**
 * The triggers that the SDK evaluates on the user's query states.
 */
interface TriggersProvider
