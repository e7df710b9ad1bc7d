/*
 * Turns each PlaybackCommand into calls on a PlayerInstance, on the PlayerStore held in events,
 * and on the instance's media player host. processCommand is the single entry point: it picks a
 * handler by command type, and almost every handler logs the command first. Starting content goes
 * from StartContent to handleQueuedCommand to playContentWithCallback. There the store runs an ads
 * session and hands back a DataState, and the companion's activate functions prepare that state's
 * currentContent on the player. The host's lastCommand field is shared state here, and it decides
 * which StartContent actually starts playback.
 */
package app.player

import elrimex.core.DebugLog
import app.player.state.DataState
import app.player2.hideUi
import app.player2.pauseNextVideoCountdown
import app.player2.stopNextVideoCountdown
import app.player2.keepUiWhilePaused
import app.player2.applyFullscreen
import app.player2.cancelAutoHideUiTimer
import app.player2.showUi
import app.player2.setMuted
import app.player2.startAdsSession
import app.player2.startFlagAdsSession
import app.player2.startNullableAdsSession
import app.player2.stopPlayback
import app.playback.PlaybackCommand
import app.playback.PlayerEvent
import app.store.PlayerStore

/**
 * Holds no state of its own; the store in events and the PlayerInstance passed to each call carry
 * everything, so one processor works with whatever instance a call hands it.
 */
class CommandProcessor(
    internal val events: PlayerStore,
) {
    /**
     * Every handler calls this first except playContentWithCallback, so a StartContent reaching it
     * through handleQueuedCommand is logged once as StartContent, and a StartContentInternal sent
     * straight to processCommand is not logged at all.
     */
    private fun logCommand(command: PlaybackCommand, playerInstance: PlayerInstance) {
        DebugLog.log("process command $command playerId=${playerInstance.getPlayerId()}")
    }

    private suspend fun handleEnterFullscreen(command: PlaybackCommand.EnterFullscreen, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        // The store is marked fullscreen before OnStart is dispatched, and keep-alive is turned on
        // after it.
        events.applyFullscreen(playerId = playerInstance.getPlayerId(), fullscreen = true)
        playerInstance.getMediaPlayerHost().dispatchEvent(PlayerEvent.OnStart)
        playerInstance.keepAlive = true
    }

    private suspend fun handleExitFullscreen(command: PlaybackCommand.ExitFullscreen, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        // Keep-alive is turned off before OnMute is dispatched, the reverse of the EnterFullscreen
        // order.
        events.applyFullscreen(playerId = playerInstance.getPlayerId(), fullscreen = false)
        playerInstance.keepAlive = false
        playerInstance.getMediaPlayerHost().dispatchEvent(PlayerEvent.OnMute)
    }

    /**
     * The call below has an explicit events receiver and a named playerId argument, so it resolves
     * to the PlayerStore extension imported from app.player2 and not back to this method.
     */
    private suspend fun stopPlayback(command: PlaybackCommand.Stop, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        events.stopPlayback(playerId = playerInstance.getPlayerId())
    }

    private suspend fun handleHideUi(command: PlaybackCommand.HideUi, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        events.hideUi(playerId = playerInstance.getPlayerId())
        // This dispatch is the only difference from handleHideUiWithoutEvent, which updates the
        // store alone.
        playerInstance.getMediaPlayerHost().dispatchEvent(PlayerEvent.OnFullscreen)
    }

    private suspend fun handleMute(command: PlaybackCommand.Mute, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        // Mute only sets the volume to 0; Unmute sets it back to 1.
        playerInstance.setVolume(0f)
    }

    /**
     * The player is paused before the store is told to keep the UI; Close and Skip begin with the
     * same two steps in the same order.
     */
    private suspend fun handlePause(command: PlaybackCommand.Pause, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        playerInstance.pause()
        events.keepUiWhilePaused(playerId = playerInstance.getPlayerId())
    }

    private suspend fun handlePlay(command: PlaybackCommand.Play, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        // A currentContentIndex of -1 means no content has been started yet, so Play starts
        // content silently and not user initiated instead of resuming playback.
        val isDefaultContentIndex = playerInstance.getPlayerState().dataState.value.currentContentIndex == -1
        if (isDefaultContentIndex) {
            // The synthesized StartContent still passes the lastCommand gate in
            // handleQueuedCommand. With no contents it is only remembered, and with a start
            // already recorded it is dropped, so a Play can end up doing nothing.
            handleQueuedCommand(
                PlaybackCommand.StartContent(userInitiated = false, withSound = false),
                playerInstance
            )
        } else {
            // Resuming content that has already started cancels the auto-hide timer first, as
            // Replay does.
            events.cancelAutoHideUiTimer(playerId = playerInstance.getPlayerId())
            playerInstance.resume()
        }
    }

    private suspend fun handleReplay(command: PlaybackCommand.Replay, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        // Replay seeks to the start before the auto-hide timer is cancelled, and playback is
        // restarted only after the mute flag is set from userInitiated.
        playerInstance.seekTo(0)
        events.cancelAutoHideUiTimer(playerId = playerInstance.getPlayerId())
        events.setMuted(playerId = playerInstance.getPlayerId(), muted = command.userInitiated)
        playerInstance.resume()
    }

    private suspend fun handleSeekSeconds(command: PlaybackCommand.Seek, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        // Scales position by 1000 before seeking, in the same unit as the 0 that Replay passes; a
        // position of 3 becomes seekTo(3000).
        playerInstance.seekTo((command.position * 1000).toLong())
    }

    private suspend fun handleRewind(command: PlaybackCommand.SeekBackward, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        // The offset is negated so that SeekBackward and SeekForward share seekBy. An offset of 10
        // becomes seekBy(-10), and a negative offset here would move forward.
        playerInstance.seekBy(-command.offset)
    }

    private suspend fun handleForward(command: PlaybackCommand.SeekForward, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        playerInstance.seekBy(command.offset)
    }

    private suspend fun handleClose(command: PlaybackCommand.Close, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        playerInstance.pause()
        events.keepUiWhilePaused(playerId = playerInstance.getPlayerId())
        // After pausing, the end card's next-video countdown is stopped.
        events.stopNextVideoCountdown(playerId = playerInstance.getPlayerId(), dispatcher = playerInstance.getMediaPlayerHost())
    }

    private suspend fun handleSkip(command: PlaybackCommand.Skip, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        playerInstance.pause()
        events.keepUiWhilePaused(playerId = playerInstance.getPlayerId())
        // Skip pauses the countdown where Close stops it, and it passes no host to the store.
        events.pauseNextVideoCountdown(playerId = playerInstance.getPlayerId())
    }

    /**
     * The store is updated before the host event is sent, the same order as handleHideUi.
     */
    private suspend fun handleShowUi(command: PlaybackCommand.ShowUi, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        events.showUi(playerId = playerInstance.getPlayerId())
        playerInstance.getMediaPlayerHost().dispatchEvent(PlayerEvent.OnPrevious)
    }

    // Remembers the command while no contents are loaded; starts it only if nothing is pending yet.
    private fun handleQueuedCommand(command: PlaybackCommand.StartContent, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        // hasMedia comes from the current dataState snapshot; an empty contents list means nothing
        // is loaded yet.
        val hasMedia = playerInstance.getPlayerState().dataState.value.run { contents.isNotEmpty() }
        if (!hasMedia) {
            // Overwrites any earlier queued command, so while contents are empty only the latest
            // StartContent is kept and no playback starts on this path.
            playerInstance.getMediaPlayerHost().lastCommand = command
        } else if (playerInstance.getMediaPlayerHost().lastCommand == null) {
            // lastCommand is set before starting, so any later StartContent that finds it still
            // set is ignored. For example, two StartContent commands with contents loaded start
            // playback once.
            playerInstance.getMediaPlayerHost().lastCommand = command
            // The StartContent fields are copied one to one, so withSound reaches the store and
            // startPaused reaches activateWithPlayState unchanged.
            playContentWithCallback(
                command = PlaybackCommand.StartContentInternal(
                    contentIndex = command.contentIndex,
                    userInitiated = command.userInitiated,
                    startPaused = command.startPaused,
                    withSound = command.withSound,
                ),
                playerInstance = playerInstance
            )
        }
    }

    /**
     * Not suspending: it only registers the ads session with the store, and changes to the player
     * happen only inside onCompleted, once the store calls it with a DataState.
     */
    private fun playContentWithCallback(
        command: PlaybackCommand.StartContentInternal,
        playerInstance: PlayerInstance
    ) {
        // playerId is read once here and captured by the callback, which uses it in its log line.
        val playerId = playerInstance.getPlayerId()
        events.startAdsSession(
            playerId = playerId,
            contentIndex = command.contentIndex,
            userInitiated = command.userInitiated,
            withSound = command.withSound,
            mediaPlayerHost = playerInstance.getMediaPlayerHost(),
            adsParameters = playerInstance.getAdsParameters(),
            onCompleted = {
                activateWithPlayState(
                    playerId = playerId,
                    playerInstance = playerInstance,
                    command = command,
                    state = it
                )
            }
        )
    }

    /**
     * Unlike StartContent, this path skips the lastCommand gate. onSkipped always resumes when a
     * current content exists, because activateContentOnly has no startPaused to honour.
     */
    private suspend fun startNextContent(command: PlaybackCommand.StartNextContent, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        events.startNullableAdsSession(
            playerId = playerInstance.getPlayerId(),
            afterIndex = command.afterIndex,
            userInitiated = command.userInitiated,
            mediaPlayerHost = playerInstance.getMediaPlayerHost(),
            adsParameters = playerInstance.getAdsParameters(),
            onSkipped = { state -> activateContentOnly(playerInstance, state) }
        )
    }

    /**
     * Passes no index, only userInitiated; whatever content the returned DataState marks as
     * current is what gets prepared in onSkipped.
     */
    private suspend fun startPreviousContent(command: PlaybackCommand.StartPreviousContent,
                                     playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        events.startFlagAdsSession(
            playerId = playerInstance.getPlayerId(),
            userInitiated = command.userInitiated,
            mediaPlayerHost = playerInstance.getMediaPlayerHost(),
            adsParameters = playerInstance.getAdsParameters(),
            onSkipped = { state -> activateContent(playerInstance, state) }
        )
    }

    private suspend fun handleUnmute(command: PlaybackCommand.Unmute, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        playerInstance.setVolume(1f)
    }

    /**
     * Non-suspending because it only updates the store; no event goes through the host.
     */
    private fun handleHideUiWithoutEvent(command: PlaybackCommand.HideUiWithoutEvent, playerInstance: PlayerInstance) {
        logCommand(command, playerInstance)
        events.hideUi(playerId = playerInstance.getPlayerId())
    }

    /**
     * Runs the handler to completion on the caller's coroutine, so a suspending handler holds back
     * the next collected command until it returns. Callbacks given to the store run whenever the
     * store invokes them.
     */
    internal suspend fun processCommand(command: PlaybackCommand, playerInstance: PlayerInstance) {
        when (command) {
            is PlaybackCommand.EnterFullscreen -> handleEnterFullscreen(command, playerInstance)
            is PlaybackCommand.ExitFullscreen -> handleExitFullscreen(command, playerInstance)
            is PlaybackCommand.Stop -> stopPlayback(command, playerInstance)
            is PlaybackCommand.HideUi -> handleHideUi(command, playerInstance)
            is PlaybackCommand.Mute -> handleMute(command, playerInstance)
            is PlaybackCommand.Pause -> handlePause(command, playerInstance)
            is PlaybackCommand.Play -> handlePlay(command, playerInstance)
            is PlaybackCommand.Replay -> handleReplay(command, playerInstance)
            is PlaybackCommand.Seek -> handleSeekSeconds(command, playerInstance)
            is PlaybackCommand.SeekBackward -> handleRewind(command, playerInstance)
            is PlaybackCommand.SeekForward -> handleForward(command, playerInstance)
            is PlaybackCommand.Close -> handleClose(command, playerInstance)
            is PlaybackCommand.Skip -> handleSkip(command, playerInstance)
            is PlaybackCommand.ShowUi -> handleShowUi(command, playerInstance)
            is PlaybackCommand.StartContentInternal -> playContentWithCallback(command, playerInstance)
            is PlaybackCommand.StartContent -> handleQueuedCommand(command, playerInstance)
            is PlaybackCommand.StartNextContent -> startNextContent(command, playerInstance)
            is PlaybackCommand.StartPreviousContent -> startPreviousContent(command, playerInstance)
            is PlaybackCommand.Unmute -> handleUnmute(command, playerInstance)
            is PlaybackCommand.HideUiWithoutEvent -> handleHideUiWithoutEvent(command, playerInstance)
        }
    }

    companion object {
        /**
         * Prepares the state's currentContent and then resumes. A null currentContent is only
         * logged, with the state's currentContentIndex, and nothing is thrown.
         */
        private fun activateContentOnly(playerInstance: PlayerInstance, state: DataState) {
            val activeContent = state.currentContent
            if (activeContent != null) {
                playerInstance.prepareVideo(videoDataInfo = activeContent)
                playerInstance.resume()
            } else {
                DebugLog.log("ActivateContentProcessor(playerId=${playerInstance.getPlayerId()}, contentIndex=${state.currentContentIndex}): activeContent is null")
            }
        }

        /**
         * Same steps as activateContentOnly; this one serves StartPreviousContent, and that one
         * serves StartNextContent.
         */
        private fun activateContent(playerInstance: PlayerInstance, it: DataState) {
            val activeContent = it.currentContent
            if (activeContent != null) {
                playerInstance.prepareVideo(videoDataInfo = activeContent)
                playerInstance.resume()
            } else {
                DebugLog.log("ActivateContentProcessor(playerId=${playerInstance.getPlayerId()}, contentIndex=${it.currentContentIndex}): activeContent is null")
            }
        }

        private fun activateWithPlayState(
            playerId: String,
            playerInstance: PlayerInstance,
            command: PlaybackCommand.StartContentInternal,
            state: DataState
        ) {
            val activeContent = state.currentContent
            if (activeContent != null) {
                playerInstance.prepareVideo(videoDataInfo = activeContent)
                // z is the negation of startPaused. A StartContent with startPaused = true
                // prepares the video with play-when-ready off, and false turns it on.
                playerInstance.setPlayWhenReady(z = !command.startPaused)
            } else {
                DebugLog.log("ActivateContentProcessor(playerId=$playerId, contentIndex=${state.currentContentIndex}): activeContent is null")
            }
        }
    }
}
