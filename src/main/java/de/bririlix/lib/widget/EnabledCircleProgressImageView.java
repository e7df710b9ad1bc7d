/*
 * A CircleProgressImageView that forces its enabled flag to true after construction, so later
 * setVisibility calls always take effect.
 */
package de.bririlix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EnabledCircleProgressImageView extends CircleProgressImageView {

    public EnabledCircleProgressImageView(Context context) {
        this(context, null);
    }

    public EnabledCircleProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnabledCircleProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Set after super, so a view the attribute disabled is still GONE until setVisibility is
        // next called.
        enabled = true;
    }
}
