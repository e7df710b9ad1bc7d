package app.logging

import com.welredor.android.state.PersistedState
import app.metrics2.StateSnapshot
import com.squareup.moshi.Types

// The keys of the query engine's state, moved out of CacheKey.kt so that the storage builds before
// the engine does. Sealed subclasses may sit in another file of the same package.

internal object InternalQueryStatesKey : CacheKey("internalQueryStates") {
    fun createAdapter(factory: StorageFactory): LazyValue<Pair<String, StateSnapshot>> {
        return createTypedAdapter(
            factory,
            Types.newParameterizedType(
                Pair::class.java,
                String::class.java,
                StateSnapshot::class.java
            )
        )
    }
}

internal object LastSentStateKey : CacheKey("lastSentState") {
    fun createAdapter(factory: StorageFactory): LazyValue<PersistedState> {
        return createTypedAdapter(factory, PersistedState::class.java)
    }
}

