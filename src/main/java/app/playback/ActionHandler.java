/*
 * handleAction is a Kotlin suspend function seen from Java; getTaskRunner exposes a PlayerEvent
 * flow.
 */
package app.playback;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface ActionHandler {
    Object handleAction(PlaybackCommand playbackCommand, Continuation<? super kotlin.Unit> continuation);

    Flow<PlayerEvent> getTaskRunner();
}
