package network

/**
 * The device's network state as the SDK waits for it.
 */
interface NetworkStateProvider
