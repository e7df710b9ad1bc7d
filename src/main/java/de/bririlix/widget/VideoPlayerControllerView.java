/*
 * Inflates the control layout into itself and, once a Listener is set, mirrors the player's state
 * into the play button, the time text and the seek bar. An update runnable that reposts itself
 * refreshes that state while the view is VISIBLE; hideControls and detaching cancel it. Taps and
 * user seeks go to the Listener, which must be set before the user can interact, because the click
 * and seek handlers call it without a null check.
 */
package de.bririlix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import de.bririlix.R;

import java.util.Locale;

/**
 * The controls over a video player's picture: play or pause, the position and the duration, a seek bar, and the
 * fullscreen, minimize, cast and close buttons as the player shows them. They follow the player's control (the
 * Listener) while they are shown; play, pause, a seek and close go to it.
 */
public class VideoPlayerControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** The player's control and what the controls ask of it. */
    public interface Listener extends MediaController.MediaPlayerControl {
        boolean isPlayPauseEnabled();

        boolean isSeekEnabled();

        boolean isNextEnabled();

        boolean isPreviousEnabled();

        void onPlayClicked();

        void onPauseClicked();

        void onStopClicked();

        VideoCastManager getCastManager();

        void onSeekBarAttached(SeekBar seekBar);

        boolean isPlaybackIdle();

        boolean isAdPlaying();

        void onControlsShown();

        void onControlsHidden();

        void onCloseRequested();
    }

    private final ImageButton playButton;
    private final TextView timeView;
    private final SeekBar seekBar;
    /**
     * A single shared Runnable, so removeCallbacks can find and cancel the posted one; a new
     * lambda for each post could not be removed.
     */
    private final Runnable update = this::update;
    private Listener listener;

    public VideoPlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_player_controller, this);
        playButton = findViewById(R.id.video_player_controller_play);
        timeView = findViewById(R.id.video_player_controller_time);
        seekBar = findViewById(R.id.video_player_controller_seek);
        playButton.setOnClickListener(this);
        findViewById(R.id.video_player_controller_close).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setMediaPlayerControl(Listener listener) {
        this.listener = listener;
        // The bar is handed over as soon as the Listener is set, so passing null throws here; a
        // later call replaces the Listener and hands the bar over again.
        listener.onSeekBarAttached(seekBar);
    }

    public void setShowClose(boolean show) {
        findViewById(R.id.video_player_controller_close).setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowMinimize(boolean show) {
        findViewById(R.id.video_player_controller_minimize).setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowFullscreen(boolean show) {
        findViewById(R.id.video_player_controller_fullscreen).setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowCast(boolean show) {
        findViewById(R.id.video_player_controller_cast).setVisibility(show ? VISIBLE : GONE);
    }

    public void showControls() {
        setVisibility(VISIBLE);
        // Visibility is set first because update returns early while the view is not VISIBLE.
        update();
        if (listener != null) {
            listener.onControlsShown();
        }
    }

    public void hideControls() {
        setVisibility(GONE);
        removeCallbacks(update);
        if (listener != null) {
            listener.onControlsHidden();
        }
    }

    /** Shows the player's state, and again in a quarter of a second while the controls are shown. */
    private void update() {
        // Any pending refresh is cleared first, so calls from showControls and onClick never leave
        // two loops running.
        removeCallbacks(update);
        // Returning here also ends the loop, since nothing is posted again.
        if (listener == null || getVisibility() != VISIBLE) {
            return;
        }
        boolean playing = listener.isPlaying();
        playButton.setImageResource(playing ? R.drawable.video_icon_pause : R.drawable.video_icon_play);
        playButton.setContentDescription(getContext().getString(playing ? R.string.video_player_pause : R.string.video_player_play));
        // Play and pause stay disabled while an ad plays, even when the Listener allows them.
        playButton.setEnabled(listener.isPlayPauseEnabled() && !listener.isAdPlaying());
        int duration = listener.getDuration();
        int position = listener.getCurrentPosition();
        timeView.setText(time(position) + " / " + time(duration));
        seekBar.setEnabled(listener.isSeekEnabled());
        // Max and progress share the duration's unit, milliseconds, so the bar's position equals
        // the playback position.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // Turns the buffer percentage into a bar position, so a duration of 600000 ms at 50
        // percent gives 300000. The product of duration and percent must fit an int, which holds
        // up to about 21474836 ms, some 5.9 hours, at 100 percent.
        seekBar.setSecondaryProgress(duration * listener.getBufferPercentage() / 100);
        postDelayed(update, 250);
    }

    private static String time(int millis) {
        // Integer division drops the milliseconds, and minutes are not capped at 59, so 3725000 ms
        // shows as 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.GERMANY, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_player_controller_close) {
            // Close is the only button told apart by its id; the other registered click, the play
            // button, toggles playback by the player's current state.
            listener.onCloseRequested();
        } else if (listener.isPlaying()) {
            listener.pause();
            // The player is paused before the Listener hears of it, and the update after the
            // branch shows the new state at once.
            listener.onPauseClicked();
        } else {
            listener.start();
            listener.onPlayClicked();
        }
        update();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only the user's drags seek; update sets the progress programmatically, which would
            // otherwise seek on every refresh.
            listener.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending refresh so that no update runs on a view that has left the window.
        removeCallbacks(update);
        super.onDetachedFromWindow();
    }
}
