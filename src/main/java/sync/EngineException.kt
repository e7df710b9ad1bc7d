package sync

/** The engine failed in a way its callers can handle, such as running out of memory. */
class EngineException(cause: Throwable) : Exception(cause)
