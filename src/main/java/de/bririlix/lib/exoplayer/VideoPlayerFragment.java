/*
 * Plays one VideoData in an ExoPlayer drawn onto the fragment's own surface view, and reports
 * progress to the hosting activity when it implements PlaybackListener. loadVideo or onStart call
 * startPlayback, which creates or resets the player and asks a type-specific RendererBuilder for
 * renderers. The renderers arrive through a BuilderCallback and are prepared. Playback begins once
 * both renderers and a valid surface exist, whichever comes last. onStop releases the player and
 * remembers the position; a first player error restarts from zero, and a further one before any
 * frame is drawn is reported once.
 */
package de.bririlix.lib.exoplayer;

import android.app.Activity;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.google.android.exoplayer.util.PlayerControl;

import de.cellular.lib.backend.http.UserAgentUtil;
import de.cellular.lib.core.log.Logger;
import de.bririlix.lib.widget.PlayerView;

import java.io.IOException;

public class VideoPlayerFragment extends Fragment
        implements SurfaceHolder.Callback, ExoPlayer.Listener,
                MediaCodecVideoTrackRenderer.EventListener,
                ChunkSampleSource.EventListener, HlsSampleSource.EventListener,
                DebugTextViewHelper.Provider {

    public interface PlaybackListener {

        void onVideoReady(VideoData video);

        void onPlaybackStopped(VideoData video, int droppedFrameCount);

        void onPlaybackError(Exception e);

        void onPlaybackStarted(VideoData video);

        void onPlaybackPaused(VideoData video);

        void onPlaybackEnded(VideoData video);

    }

    private ExoPlayer player;

    private VideoSurfaceView surfaceView;

    private View placeholderView;

    private TextView debugView;

    private TextView stateView;

    private DebugTextViewHelper debugHelper;

    /**
     * While true, onStart does not begin playback; onStart is the only place that reads it.
     */
    private boolean hidden;

    private Handler handler;

    private PlaybackListener listener;

    /**
     * The requested video, kept across recreation through the saved instance state; playingVideo
     * is set only once the video is attached to a surface.
     */
    private VideoData video;

    /**
     * Has the same effect as hidden: onStart skips playback while it is set.
     */
    private boolean detached;

    // Video state

    private MediaController.MediaPlayerControl playerControl;

    private MediaCodecVideoTrackRenderer videoRenderer;

    private MediaCodecAudioTrackRenderer audioRenderer;

    /**
     * Identifies the current renderer build. Results arriving through any other callback are
     * dropped, so setting this to null discards whatever a pending build delivers.
     */
    private RendererBuilderCallback rendererCallback;

    private Format format;

    private BandwidthMeter bandwidthMeter;

    private CodecCounters codecCounters;

    private VideoData playingVideo;

    /**
     * Resume position in milliseconds, passed to ExoPlayer.seekTo. It is saved on release and
     * reused by onStart. It is not put into the Bundle, so a recreated fragment starts from 0.
     */
    private int seekPosition;

    /**
     * State from the previous onPlayerStateChanged call, compared there to detect transitions.
     */
    private int playbackState = ExoPlayer.STATE_IDLE;

    /**
     * Allows one automatic restart per run of errors; it is re-armed when a frame is drawn.
     */
    private boolean canRetry = true;

    private boolean canNotifyError = true;

    /**
     * Set when playback really starts, so onPlaybackStopped is sent at most once per started
     * session.
     */
    private boolean pendingReport = false;

    /**
     * Sum of dropped frames since the last stop report.
     */
    private int droppedFrames;

    //region [Helpers]

    public void lowerVolume() {
        // 0.3 sets an absolute volume factor, not one relative to the current level; nothing
        // happens until renderers are built.
        if (player != null && audioRenderer != null) {
            player.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, 0.3f);
        }
    }

    public void restoreVolume() {
        if (player != null && audioRenderer != null) {
            player.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, 1f);
        }
    }

    //endregion

    //region [Lifecycle]

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener comes only from the activity; without it, playback still runs but nothing
        // is reported.
        if (activity instanceof PlaybackListener) {
            listener = (PlaybackListener)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            video = savedInstanceState.getParcelable("video");
        }
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new PlayerView(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on onCreateView returning a VideoSurfaceView; any other view fails this cast.
        surfaceView = (VideoSurfaceView)view;
        // setSecure keeps the surface's content out of screenshots and off non-secure displays.
        surfaceView.setSecure(true);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!hidden && !detached) {
            // Resumes at the position remembered by the last release.
            startPlayback(seekPosition);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing saves the current position and reports the stop, so the next onStart can
        // continue from there.
        releasePlayer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (video != null) {
            outState.putParcelable("video", video);
        }
    }

    //endregion

    //region [Playback]

    public void loadVideo(VideoData video, int seekPosition) {
        // Ignored while no activity is attached, because building renderers needs the activity for
        // the user agent and the builders.
        if (getActivity() != null && video != null) {
            this.video = video;
            startPlayback(seekPosition);
        }
    }

    public void clearVideo() {
        // Releases before clearing, so the position is still saved and the stop report still names
        // the playing video.
        releasePlayer();
        video = null;
    }

    /**
     * Requires a started player, because playerControl and player are non-null only between
     * startPlayback and releasePlayer. It acts only when the requested state differs from the
     * current one.
     */
    public void setPlaying(boolean playing) {
        if (playerControl.isPlaying() && !playing) {
            player.setPlayWhenReady(false);
        } else if (!playerControl.isPlaying() && playing) {
            player.setPlayWhenReady(true);
        }
    }

    public MediaController.MediaPlayerControl getPlaybackControl() {
        return playerControl;
    }

    public VideoData getPlayingVideo() {
        return playingVideo;
    }

    //endregion

    //region [Setter] / [Getter]

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPlaceholderView(View placeholderView) {
        this.placeholderView = placeholderView;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    //endregion

    //region [Internal logic]

    private void startPlayback(int seekPosition) {
        // Positions are not stored for the default ad, so the main video's remembered position
        // survives an ad.
        if (video == null || !video.isDefaultAdData()) {
            this.seekPosition = seekPosition;
        }
        if (video != null) {
            if (placeholderView != null) {
                placeholderView.setVisibility(View.VISIBLE);
            }
            if (player == null) {
                // Creates two renderer slots, matching the video and audio renderers later passed
                // to prepare.
                player = ExoPlayer.Factory.newInstance(2);
                player.addListener(this);
                player.seekTo(seekPosition);
                playerControl = new PlayerControl(player);
            } else {
                // An existing player is stopped and reused, keeping its listener and
                // playerControl.
                player.stop();
                player.seekTo(seekPosition);
            }
            // Cleared so that attachSurface and the volume calls do nothing until the new build
            // delivers renderers.
            videoRenderer = null;
            audioRenderer = null;
            if (debugView != null) {
                debugHelper = new DebugTextViewHelper(this, debugView);
                debugHelper.start();
            }
            RendererBuilder builder = buildRendererBuilder();
            // A fresh callback for each build means results from an earlier, slower build fail the
            // identity check in onRenderersBuilt.
            rendererCallback = new BuilderCallback();
            builder.buildRenderers(rendererCallback, this, handler);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            if (debugHelper != null) {
                debugHelper.stop();
                debugHelper = null;
            }
            // Reads the position before release, while playerControl still wraps a live player;
            // default ad playback never overwrites it.
            if (playerControl != null && (video == null || !video.isDefaultAdData())) {
                seekPosition = playerControl.getCurrentPosition();
            }
            player.release();
            player = null;
            // Must run before playingVideo is cleared below, because the report requires it.
            reportPlaybackStopped();
        }
        // Resetting to idle stops a later IDLE state callback from reporting the stop a second
        // time.
        playbackState = ExoPlayer.STATE_IDLE;
        playingVideo = null;
        rendererCallback = null;
        videoRenderer = null;
        audioRenderer = null;
        playerControl = null;
    }

    private void attachSurface() {
        // Called from both onRenderersBuilt and surfaceCreated. Only the call that finds both a
        // renderer and a valid surface starts playback and sends onVideoReady.
        if (videoRenderer != null && surfaceView != null && surfaceView.getHolder().getSurface()
                .isValid()) {
            player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                    surfaceView.getHolder().getSurface());
            // playingVideo is set only here, so listener callbacks name the video actually shown.
            playingVideo = video;
            player.setPlayWhenReady(true);
            if (listener != null) {
                listener.onVideoReady(playingVideo);
            }
        }
    }

    //endregion

    //region [Callback]

    private void onRenderersBuilt(RendererBuilderCallback callback,
                                  MediaCodecVideoTrackRenderer videoRenderer,
                                  MediaCodecAudioTrackRenderer audioRenderer,
                                  BandwidthMeter bandwidthMeter) {
        // A callback from a replaced or released build fails this identity check, and its
        // renderers are dropped.
        if (rendererCallback == callback) {
            rendererCallback = null;
            this.videoRenderer = videoRenderer;
            this.audioRenderer = audioRenderer;
            this.bandwidthMeter = bandwidthMeter;
            // Kept for DebugTextViewHelper, which reads it through getCodecCounters.
            codecCounters = videoRenderer.codecCounters;
            player.prepare(videoRenderer, audioRenderer);
            attachSurface();
        }

    }

    private void onRendererBuildFailed(RendererBuilderCallback callback, Exception e) {
        if (rendererCallback == callback) {
            rendererCallback = null;
            // Build failures are not retried; they go straight to the once-only notification.
            reportFailure(e);
            notifyPlayerError(e);
        }
    }

    final class BuilderCallback implements RendererBuilderCallback {

        @Override
        public void onRenderersBuilt(MediaCodecVideoTrackRenderer videoRenderer,
                                     MediaCodecAudioTrackRenderer audioRenderer,
                                     BandwidthMeter bandwidthMeter) {
            VideoPlayerFragment.this.onRenderersBuilt(this, videoRenderer, audioRenderer,
                    bandwidthMeter);
        }

        @Override
        public void onRendererBuildFailed(Exception e) {
            VideoPlayerFragment.this.onRendererBuildFailed(this, e);
        }

    }

    //endregion

    //region [Report]

    private void reportFailure(Exception e) {
        Logger.error("playback failed", e);
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    private void notifyPlayerError(Exception e) {
        // This gate is re-armed in onDrawnToSurface, so the listener hears once per run of
        // failures.
        if (canNotifyError) {
            canNotifyError = false;
            Logger.error("notify after player error");
            if (listener != null) {
                listener.onPlaybackError(e);
            }
        }
    }

    private RendererBuilder buildRendererBuilder() {
        // Requires video to be set, and for DASH also player; startPlayback ensures both before
        // calling.
        String userAgent = UserAgentUtil.getUserAgent(getActivity(), "TVS");
        RendererBuilder builder;
        switch (video.getType()) {
            case DASH:
            case DASH_WIDEVINE:
                builder = new DashRendererBuilder(getActivity(), userAgent, video.getUri(), new ManifestSource(video.getTitle()),
                        player, VideoPlayerFragment.this);
                break;
            case SMOOTH:
                builder = new SmoothRendererBuilder(getActivity(), userAgent, video.getUri(),
                        VideoPlayerFragment.this);
                break;
            case MP4:
                builder = new Mp4RendererBuilder(getActivity(), userAgent, video.getUri(), new Mp4Extractor());
                break;
            case HLS:
                builder = new HlsRendererBuilder(getActivity(), userAgent, video.getUri(),
                        VideoPlayerFragment.this);
                break;
            default:
                // A ContentType without a case here makes startPlayback throw this exception.
                throw new UnsupportedOperationException(
                        video.getType() + " is not yet supported. " + "A RendererBuilder has to " +
                                "be implemented.");
        }
        return builder;
    }

    private void reportPlaybackStopped() {
        // For example, dropped counts of 3 and 2 during a started session report 5. The counter
        // resets either way, so the next session starts from 0.
        if (listener != null && playingVideo != null && pendingReport) {
            listener.onPlaybackStopped(playingVideo, droppedFrames);
            pendingReport = false;
        }
        droppedFrames = 0;
    }

    private void updateStateText(boolean playWhenReady, int playbackState) {
        if (stateView == null) {
            return;
        }
        // Produces text such as "playWhenReady=true, playbackState=ready".
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                break;
            default:
                text += "unknown";
                break;
        }
        stateView.setText(text);
    }

    //endregion

    //region [ExoPlayer Implementations]

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // playbackState still holds the previous state here; it is updated only at the end of this
        // method.
        if (listener != null) {
            // READY with play-when-ready counts as started and arms the stop report; READY without
            // it counts as paused.
            if (state == ExoPlayer.STATE_READY) {
                if (player.getPlayWhenReady()) {
                    listener.onPlaybackStarted(playingVideo);
                    pendingReport = true;
                } else {
                    listener.onPlaybackPaused(playingVideo);
                }
            } else if (state == ExoPlayer.STATE_IDLE && playbackState != ExoPlayer.STATE_IDLE) {
                reportPlaybackStopped();
            } else if (playbackState == ExoPlayer.STATE_READY) {
                listener.onPlaybackPaused(playingVideo);
                if (state == ExoPlayer.STATE_ENDED) {
                    listener.onPlaybackEnded(playingVideo);
                }
            }
        }
        updateStateText(playWhenReady, state);
        playbackState = state;
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        reportFailure(e);
        // On the first error, releasing saves the position and reports the stop, then playback
        // restarts from 0, which also resets the remembered position for non-ad videos. A second
        // error before any frame is drawn goes to the listener instead.
        if (canRetry) {
            canRetry = false;
            Logger.error("retrying after player error");
            releasePlayer();
            startPlayback(0);
        } else {
            notifyPlayerError(e);
        }
    }

    //endregion

    //region [MediaCodecVideoTrackRenderer Implementations]

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("dropped video frames " + count);
        }
        // Accumulates until reportPlaybackStopped sends the total and resets it.
        droppedFrames += count;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float
            pixelWidthHeightRatio) {
        if (surfaceView != null) {
            surfaceView.setVideoSize(width, height, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        // A drawn frame shows that playback works, so a later error may retry and notify again.
        canRetry = true;
        canNotifyError = true;
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {

    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {

    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long
            initializationDurationMs) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(decoderName + " decoder initialized");
        }
    }

    //endregion

    //region [SurfaceHolder.Callback Implementations]

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (videoRenderer != null) {
            // The blocking send ensures the renderer has released the surface before this callback
            // returns and the surface is destroyed.
            player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer
                    .MSG_SET_SURFACE, null);
        }
    }

    //endregion

    //region [Stub]
    @Override
    public void onLoadStarted(int i, long l, int i1, int i2, Format format, long l1, long l2) {

    }

    @Override
    public void onLoadCompleted(int i, long l, int i1, int i2, Format format, long l1, long l2,
                                long l3, long l4) {

    }

    @Override
    public void onLoadCanceled(int i, long l) {

    }

    @Override
    public void onLoadError(int i, IOException e) {

    }

    @Override
    public void onUpstreamDiscarded(int i, long l, long l1) {

    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long
            mediaTimeMs) {
        // Only the format of the video source is tracked
        if (sourceId == 0) {
            this.format = format;
        }
    }

    //endregion

    //region [DebugTextViewHelper.Provider Implementations]

    @Override
    public long getCurrentPosition() {
        // Returns 0 when no player exists, for example after release.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    public BandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    @Override
    public CodecCounters getCodecCounters() {
        return codecCounters;
    }

    //endregion

}
