package setup

/**
 * The host's saved sync setup that the SDK may start from. DeviceInfo takes it and keeps none, so
 * it declares nothing yet.
 */
interface WaterfallConfigurationFactory
