/*
 * Media route button whose two shorter constructors chain to the three-argument one, which applies
 * the mediaRouteButtonStyle attribute by default and then replaces the remote indicator with the
 * selector_cast_player drawable.
 */
package de.bririlix.widget;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;

import de.bririlix.R;

public class CastPlayerMediaRouteButton extends MediaRouteButton {

    public CastPlayerMediaRouteButton(Context context) {
        this(context, null);
    }

    public CastPlayerMediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);
    }

    public CastPlayerMediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.selector_cast_player));
    }

}
