package com.welredor.android

import java.io.Closeable

/**
 * Tracks one page view from its start until it is closed.
 */
interface PageTracker : Closeable
