/*
 * Same player fragment as its parent, but its view is a FullscreenPlayerView, which must also be a
 * VideoSurfaceView for the parent's cast in onViewCreated.
 */
package de.bririlix.lib.exoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.bririlix.lib.widget.FullscreenPlayerView;

public class VideoPlayerFragmentFullscreen extends VideoPlayerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FullscreenPlayerView(getActivity());
    }

}
