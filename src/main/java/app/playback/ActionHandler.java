package app.playback;

import coroutines.Continuation;

import flow.EventFlow;

public interface ActionHandler {
    /**
     * Handles one playback command as a suspending call; the continuation resumes with the result.
     */
    Object handleAction(PlaybackCommand playbackCommand, Continuation continuation);

    EventFlow getTaskRunner();
}
