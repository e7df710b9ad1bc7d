/*
 * List view whose whole touch handling, including scrolling, taps and the children's touches, can
 * be switched off by a flag that is read on every dispatched event.
 */
package de.bririlix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DisableTouchListView extends ListView {

    private boolean scrollingEnabled = true;

    public DisableTouchListView(Context context) {
        super(context);
    }

    public DisableTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableTouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    /**
     * Enables or disables scrolling of the ListView.
     *
     * @param scrollingEnabled false if scrolling should be disabled, otherwise true
     */
    public void setEnableScrolling(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the flag off, the event is dropped before ListView sees it and is reported
        // unhandled, so a change applies from the next event.
        return isScrollingEnabled() ? super.dispatchTouchEvent(ev) : false;
    }

}
