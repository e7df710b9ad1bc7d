/*
 * Horizontal list that can block all touch input with a flag, and wraps the inherited a(View) so
 * that any exception from it becomes -1.
 */
package de.bririlix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.sephiroth.android.library.widget.HListView;

public class DisableTouchHListView extends HListView {

    /**
     * Read on each dispatched touch event, so a change applies from the next event on.
     */
    private boolean scrollingEnabled = true;

    public DisableTouchHListView(Context context) {
        super(context);
    }

    public DisableTouchHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableTouchHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    /**
     * Enables or disables scrolling of the HListView.
     *
     * @param scrollingEnabled false if scrolling should be disabled, otherwise true
     */
    public void setEnableScrolling(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, the event reaches neither the list nor its children and is reported as
        // unhandled.
        return isScrollingEnabled() ? super.dispatchTouchEvent(ev) : false;
    }

    /**
     * Returns -1 instead of throwing when the lookup fails.
     */
    @Override
    public int a(View view) {
        // Callers receive -1 for any exception type thrown by super.a, not only for a failed
        // lookup.
        try {
            return super.a(view);
        } catch (Exception e) {
        }
        return -1;
    }
}
