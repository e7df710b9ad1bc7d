/*
 * Exposes VideoSurfaceView under the player's own name, adding only the two standard constructors.
 */
package de.bririlix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.bririlix.lib.exoplayer.VideoSurfaceView;

/** The video player's picture (VideoPlayerFragment's view). */
public class PlayerView extends VideoSurfaceView {

    public PlayerView(Context context) {
        super(context);
    }

    /**
     * This is the constructor Android's layout inflater calls when the view is declared in XML.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
