/*
 * Grid view that reports every touch as unhandled without passing it on, so neither the grid nor
 * its children react to touches.
 */
package de.bririlix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DisableTouchGridView extends GridView {

    public DisableTouchGridView(Context context) {
        super(context);
    }

    public DisableTouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableTouchGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super is never called, so scrolling and item clicks never start.
        return false;
    }
}
