package app.sync

import java.io.Closeable

/** The query engine as the state sync manager drives it. */
interface Engine : EngineApi, EngineEventTracker, PipBuilder, QueryStatesSource, QuerySegmentsProvider, StateSyncEngine, Closeable
