/*
 * Plays one stream URL taken from the intent full screen, with a preroll ad request in front of
 * it. onCreate reads the URL, wires the player fragment and controller view, and builds a
 * VideoData and an AdManager around them. resumePlayback then either restarts the video the
 * fragment already holds at the saved position, or calls loadPreroll, which picks an ad URL, fills
 * in targeting parameters, records a tracking event and asks AdManager for ads. The activity is
 * the controller view's media control and forwards play, pause and seek to the fragment while no
 * ad is playing. Playback callbacks request or abandon audio focus and pass each event on to
 * AdManager.
 */
package de.bririlix.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import de.bririlix.R;
import de.bririlix.ads.AdPlacement;
import de.bririlix.data.DataManager;
import de.bririlix.utils.AdTargeting;
import de.bririlix.utils.Settings;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.lib.exoplayer.RendererBuilder;
import de.bririlix.lib.exoplayer.VideoData;
import de.bririlix.lib.exoplayer.VideoPlayerFragment;
import de.bririlix.lib.ads.AdManager;
import de.bririlix.types.DetailsType;
import de.bririlix.widget.VideoPlayerControllerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VideoPlayerActivity extends FragmentActivity implements AudioManager.OnAudioFocusChangeListener, VideoPlayerFragment.PlaybackListener,
        AdManager.Listener, VideoPlayerControllerView.Listener {

    /**
     * Looked up only when the URL extra is present, so it stays null otherwise; the control
     * methods check it for that reason.
     */
    private VideoPlayerFragment playerFragment;
    private AdManager adManager;
    private AudioManager audioManager;
    private boolean isTablet;
    private VideoPlayerControllerView controlsView;
    private DataManager dataManager;

    private VideoData videoData;

    /**
     * Last playback position stored by getCurrentPosition; resumePlayback seeks back to it.
     */
    private int position;
    /**
     * Set in onPlaybackStarted; onConfigurationChanged uses it to decide whether to show the
     * controls again.
     */
    private VideoData currentVideo;
    private DetailsType detailsType;
    private DOBroadcastEntity broadcastEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        dataManager = DataManager.getInstance(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        controlsView = (VideoPlayerControllerView) findViewById(R.id.activity_video_player_controls);

        Intent intent = getIntent();
        // The entity and the URL come under two different extra keys, "boradcast_entity_extra" and
        // "boradcast_extra"; the entity may be absent, and loadPreroll handles a null broadcast.
        broadcastEntity = (DOBroadcastEntity) intent.getSerializableExtra("boradcast_entity_extra");

        detailsType = (DetailsType) intent.getSerializableExtra("detail_type_extra");

        // Without the URL extra, the activity shows an error toast and finishes, so none of the
        // player or ad fields are set.
        if (intent.hasExtra("boradcast_extra")) {
            String url = getIntent().getStringExtra("boradcast_extra");

            playerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.activity_video_player_frg_player);
            playerFragment.setPlaceholderView(findViewById(R.id.activity_video_player_pb_progress));

            // Close, minimize, fullscreen and cast buttons are hidden, and the activity itself
            // serves as the controller's MediaPlayerControl.
            controlsView.setShowClose(false);
            controlsView.setShowMinimize(false);
            controlsView.setShowFullscreen(false);
            controlsView.setShowCast(false);
            controlsView.setMediaPlayerControl(this);


            // The URL is wrapped as MP4 content; resumePlayback compares this object with the
            // fragment's playing video to decide whether to restart or request a preroll.
            videoData = new VideoData(Uri.parse(url), RendererBuilder.ContentType.MP4, "", false);

            ViewGroup container = (ViewGroup) findViewById(R.id.activity_video_player_fl_adUiContainer);
            // The AdManager shares the player fragment and the ad UI container with this activity
            // and reports back through it as listener.
            adManager = new AdManager(this, playerFragment, container, null, null, videoData, false, this);

            resumePlayback();
        } else {
            Toast.makeText(this, getString(R.string.error_nodata_unknown), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        Adjust.onPause();

        // The screen is kept on only between onResume, which adds the flag, and onPause, which
        // clears it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Adjust.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adManager != null) {
            adManager = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Default ad data keeps the controls hidden, matching onVideoReady, so a rotation only
        // re-shows them for content.
        if (currentVideo != null && !currentVideo.isDefaultAdData() && controlsView != null) {
            controlsView.showControls();
        }
    }

    private void resumePlayback() {
        // If the fragment already plays an equal VideoData, playback restarts at the stored
        // position; if it plays something else or nothing, the preroll path starts instead.
        if (playerFragment != null && videoData != null) {
            VideoData data = playerFragment.getPlayingVideo();

            if (data != null && data.equals(videoData)) {
                MediaController.MediaPlayerControl playback = playerFragment.getPlaybackControl();

                if (playback != null) {
                    playback.start();
                    playback.seekTo(position);
                }
            } else {
                loadPreroll(broadcastEntity);
            }
        }
    }

    private void loadPreroll(DOBroadcastEntity broadcast) {
        String adUrl;

        // The tablet ad URL takes precedence, so a CINEMA detail type on a tablet still uses the
        // tablet URL.
        if (isTablet) {
            adUrl = Settings.getInstance().getAdUrlTablet();
        } else if (DetailsType.CINEMA.equals(detailsType)) {
            adUrl = Settings.getInstance().getAdUrlCinema();
        } else {
            adUrl = Settings.getInstance().getAdUrl();
        }

        String customParams = AdTargeting.buildCustomParams(this, broadcast, AdPlacement.VIDEO_PREROLL);

        // The %CUST_PARAMS% placeholder gets the targeting parameters, or, when they are empty,
        // the URL-encoded default "tfvpos=pre", which becomes "tfvpos%3Dpre"; if encoding throws,
        // the placeholder stays in the URL.
        if (!TextUtils.isEmpty(customParams)) {
            adUrl = adUrl.replace("%CUST_PARAMS%", customParams);
        } else {
            try {
                adUrl = adUrl.replace("%CUST_PARAMS%", URLEncoder.encode("tfvpos=pre", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        // True when the settings enable preroll or when the user is premium.
        boolean prerollEnabled = Settings.getInstance().isPrerollEnabled() || dataManager.isPremium();
        boolean adBlocking = false;

        // Only the first video of the broadcast decides ad blocking; with no broadcast, a null
        // list or an empty list it stays false.
        if (broadcast != null && broadcast.getVideos() != null && !broadcast.getVideos().isEmpty()) {
            adBlocking = broadcast.getVideos().get(0).blockAds();
        }

        GoogleTrackEvent trackingEvent;
        // The two flags pick one of four events, for example preroll disabled with blocking gives
        // VIDEO_TRAILER_PLAY_BLOCK, and preroll enabled without blocking gives
        // VIDEO_TRAILER_PLAY_PREMIUM_NOBLOCK.
        if (!prerollEnabled) {
            if (adBlocking) {
                trackingEvent = GoogleTrackEvent.VIDEO_TRAILER_PLAY_BLOCK;
            } else {
                trackingEvent = GoogleTrackEvent.VIDEO_TRAILER_PLAY_NOBLOCK;
            }
        } else {
            if (adBlocking) {
                trackingEvent = GoogleTrackEvent.VIDEO_TRAILER_PLAY_PREMIUM_BLOCK;
            } else {
                trackingEvent = GoogleTrackEvent.VIDEO_TRAILER_PLAY_PREMIUM_NOBLOCK;
            }
        }

        // The label joins broadcaster name, title and id with underscores, such as
        // "Name_Title_42", and is empty when no broadcast was passed.
        String label = broadcast == null ? "" : String.format("%s_%s_%s", broadcast.getBroadcasterName(),
                broadcast.getTitle(), String.valueOf(broadcast.getId()));
        Tracker.getInstance().trackEvent(trackingEvent.getCategory(), trackingEvent.getAction(), label);

        // The flag passed to the ad request is true when either ad blocking or preroll is on.
        adManager.requestAds(adUrl, adBlocking || prerollEnabled);
    }


    @Override
    public boolean isPlayPauseEnabled() {
        return true;
    }

    @Override
    public boolean isSeekEnabled() {
        // Seeking is reported as unavailable to the controller, matching canSeekBackward and
        // canSeekForward.
        return false;
    }

    @Override
    public boolean isNextEnabled() {
        return true;
    }

    @Override
    public boolean isPreviousEnabled() {
        return true;
    }

    @Override
    public void onPlayClicked() {
        // no-op
    }

    @Override
    public void onPauseClicked() {
        // no-op
    }

    @Override
    public void onStopClicked() {
        // no-op
    }

    @Override
    public VideoCastManager getCastManager() {
        return null;
    }

    @Override
    public void onSeekBarAttached(SeekBar seekBar) {
        // no-op
    }

    @Override
    public boolean isPlaybackIdle() {
        // Idle means a playback control exists and is not playing; with no fragment or no control
        // this returns false.
        return playerFragment != null && playerFragment.getPlaybackControl() != null && !playerFragment.getPlaybackControl().isPlaying();
    }

    @Override
    public boolean isAdPlaying() {
        return adManager != null && adManager.isAdPlaying();
    }

    @Override
    public void onControlsShown() {
        // no-op
    }

    @Override
    public void onControlsHidden() {
        // no-op
    }

    @Override
    public void start() {
        // Start, pause and seekTo do nothing while AdManager reports an ad playing, so controller
        // input only acts on the content.
        if ((adManager == null || !adManager.isAdPlaying()) && playerFragment != null) {
            MediaController.MediaPlayerControl playback = playerFragment.getPlaybackControl();

            if (playback != null) {
                playback.start();
            }
        }
    }

    @Override
    public void pause() {
        if ((adManager == null || !adManager.isAdPlaying()) && playerFragment != null) {
            MediaController.MediaPlayerControl playback = playerFragment.getPlaybackControl();

            if (playback != null) {
                playback.pause();
            }
        }
    }

    @Override
    public int getDuration() {
        // Stays 0 when there is no fragment or no playback control yet.
        int duration = 0;

        if (playerFragment != null) {
            MediaController.MediaPlayerControl playback = playerFragment.getPlaybackControl();

            if (playback != null) {
                duration = playback.getDuration();
            }
        }

        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // Reset first, so without a playback control the stored position becomes 0; the value read
        // here is what resumePlayback later seeks to.
        position = 0;

        if (playerFragment != null) {
            MediaController.MediaPlayerControl playback = playerFragment.getPlaybackControl();

            if (playback != null) {
                position = playback.getCurrentPosition();
            }
        }

        return position;
    }

    @Override
    public void seekTo(int position) {
        if ((adManager == null || !adManager.isAdPlaying()) && playerFragment != null) {
            MediaController.MediaPlayerControl playback = playerFragment.getPlaybackControl();

            if (playback != null) {
                playback.seekTo(position);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // False when there is no fragment or playback control.
        boolean playing = false;

        if (playerFragment != null) {
            MediaController.MediaPlayerControl playback = playerFragment.getPlaybackControl();

            if (playback != null) {
                playing = playback.isPlaying();
            }
        }

        return playing;
    }

    @Override
    public int getBufferPercentage() {
        // Stays 0 when there is no fragment or playback control.
        int percent = 0;

        if (playerFragment != null) {
            MediaController.MediaPlayerControl playback = playerFragment.getPlaybackControl();

            if (playback != null) {
                percent = playback.getBufferPercentage();
            }
        }

        return percent;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        // No audio session id is exposed; 0 is returned.
        return 0;
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void loadVideo(VideoData data, int position) {
        // Forwards straight to the fragment, which is set whenever the activity got past onCreate
        // with a URL.
        playerFragment.loadVideo(data, position);
    }

    @Override
    public void onVideoReady(VideoData data) {
        if (controlsView != null) {
            // Controls are hidden while default ad data is ready and shown for any other video.
            if (data.isDefaultAdData()) {
                controlsView.hideControls();
            } else {
                controlsView.showControls();
            }
        }
    }

    @Override
    public void onPlaybackStarted(VideoData data) {
        // Remembered for onConfigurationChanged; focus is requested for the music stream before
        // AdManager hears of the start.
        currentVideo = data;

        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (adManager != null) {
            adManager.onPlaybackStarted(data);
        }
    }

    @Override
    public void onPlaybackPaused(VideoData data) {
        audioManager.abandonAudioFocus(this);

        if (adManager != null) {
            adManager.onPlaybackPaused(data);
        }
    }

    @Override
    public void onPlaybackStopped(VideoData data, int droppedFrameCount) {
        audioManager.abandonAudioFocus(this);

        if (adManager != null) {
            // AdManager receives the fragment's seek position, not the dropped frame count.
            adManager.onPlaybackStopped(data, playerFragment.getSeekPosition());
        }
    }

    @Override
    public void onPlaybackEnded(VideoData data) {
        audioManager.abandonAudioFocus(this);

        if (adManager != null) {
            adManager.onPlaybackEnded(data);
        }
    }

    @Override
    public void onPlaybackError(Exception e) {
        // Any playback error closes the screen.
        finish();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Ducking lowers the volume, a transient loss pauses through pause() (ignored during an
        // ad), a gain restores the volume, and a permanent loss closes the activity; other values
        // are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                playerFragment.lowerVolume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                playerFragment.restoreVolume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                finish();
                break;
        }
    }
}
