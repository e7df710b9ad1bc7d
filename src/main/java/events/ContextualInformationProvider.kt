/*
 * Each kind of information comes as its own flow of string lists, so each can be collected on its
 * own.
 */
package events

import kotlinx.coroutines.flow.Flow

/**
 * The contextual segments of the current content, and the contextual tags for each ad server.
 */
interface ContextualInformationProvider {
    fun contextualSegments(): Flow<List<String>>

    fun dfpContextualTags(): Flow<List<String>>

    fun appNexusContextualTags(): Flow<List<String>>
}
