// Stand-in for the app's video ad manager (de.bririlix.lib.ads.AdManager), the client of the preroll ad service, which
// is not rebuilt: it shows no ad. Asked for the ads before a video, it finds none and hands the video on to be played,
// from where it last stopped; the ad display's containers stay empty and no ad ever plays.
package de.bririlix.lib.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import de.bririlix.lib.exoplayer.VideoData;
import de.bririlix.lib.exoplayer.VideoPlayerFragment;

public class AdManager {
    private static final String TAG = "AdManager";

    /** Where the ad manager hands the video (or an ad) to be played. */
    public interface Listener {
        void loadVideo(VideoData data, int position);
    }

    private final VideoData contentVideo;
    private final Listener listener;
    private int contentPosition;

    public AdManager(Context context, VideoPlayerFragment player, ViewGroup adUiContainer, ViewGroup companionAdSlot,
                     ViewGroup companionAdSlotLarge, VideoData contentVideo, boolean live, Listener listener) {
        this.contentVideo = contentVideo;
        this.listener = listener;
    }

    /** The ads of the ad tag, unless they are blocked; there are none, so the video plays. */
    public void requestAds(String adTagUrl, boolean blockAds) {
        Log.i(TAG, (blockAds ? "ads blocked: " : "no ad for ") + adTagUrl);
        listener.loadVideo(contentVideo, contentPosition);
    }

    public boolean isAdPlaying() {
        return false;
    }

    public void onPlaybackStarted(VideoData data) {
    }

    public void onPlaybackPaused(VideoData data) {
    }

    /** Keeps where the video stopped, to play it on from there after an ad. */
    public void onPlaybackStopped(VideoData data, int position) {
        if (!data.isDefaultAdData()) {
            contentPosition = position;
        }
        Log.i(TAG, "video stopped at " + position + " ms");
    }

    public void onPlaybackEnded(VideoData data) {
    }
}
