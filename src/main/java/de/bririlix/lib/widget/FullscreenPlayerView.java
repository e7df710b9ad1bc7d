/*
 * A player view that keeps the size its layout gives it instead of following the video's
 * dimensions.
 */
package de.bririlix.lib.widget;

import android.content.Context;

/** The video player's picture over the whole screen (VideoPlayerFragmentFullscreen's view): it fills its place, whatever the video's size. */
public class FullscreenPlayerView extends PlayerView {

    public FullscreenPlayerView(Context context) {
        super(context);
    }

    /**
     * super is never called, so the size the player reports never reaches VideoSurfaceView.
     */
    @Override
    public void setVideoSize(int width, int height, float pixelWidthHeightRatio) {
        // keeps no aspect ratio: the picture fills the screen
    }
}
