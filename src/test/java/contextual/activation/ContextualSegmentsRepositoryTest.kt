/*
 * Checks the activation map of ContextualSegmentsRepository. For each configured reaction the map
 * keeps the segment ids whose query is active, and the dfp contextual tags are added under
 * dfp_contextual. Classification models come from the no-op provider and the other contextual
 * flows are empty, so only the reactions and the dfp tags shape the result.
 */
package contextual.activation

import app.aggregate.CrdtState
import app.metrics2.QueryOutput
import app.metrics2.QueryState
import app.metrics2.StateSnapshot
import classification.NoOpClmProvider
import com.welredor.android.config.api.model.Reaction
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import events.ContextualInformationProvider
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ContextualSegmentsRepositoryTest {
    @Test
    fun activatesTheReactionSegmentsTheUserIsInAndAddsTheContextualTags() = runBlocking {
        val config = object : ConfigProvider {
            override fun configuration() = Observable.just(SdkConfiguration(
                "ws1", reactions = mapOf("dfp" to Reaction(listOf(12, 13)), "other" to Reaction(listOf(7, 8))),
            ))
        }
        val contextual = object : ContextualInformationProvider {
            override fun contextualSegments(): Flow<List<String>> = flowOf(emptyList())
            override fun dfpContextualTags(): Flow<List<String>> = flowOf(listOf("sport"))
            override fun appNexusContextualTags(): Flow<List<String>> = flowOf(emptyList())
        }
        fun state(active: Boolean) = QueryState("c", CrdtState.empty(), QueryOutput(active), emptyMap())
        // 12 is active, 13 is inactive, 7 is active and 8 has no state, so dfp keeps 12 and other
        // keeps 7.
        val states = StateSnapshot.create(mapOf("12" to state(true), "13" to state(false), "7" to state(true)))
        val clm = NoOpClmProvider()

        val activations = ContextualSegmentsRepository(
            config, clm, clm, Observable.just(states), contextual, ActivationSegmentsMapper(),
        ).activations().first()

        // The contextual tags sit under their own key and are not merged into dfp.
        assertEquals(mapOf("dfp" to listOf("12"), "other" to listOf("7"), "dfp_contextual" to listOf("sport")), activations)
    }
}
