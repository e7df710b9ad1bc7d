/*
 * Linear layout manager whose programmatic smooth scrolls run fast and stop with the target item's
 * leading edge at the start of the list, on either axis.
 */
package de.bririlix.adapters.layoutmanager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import de.bririlix.lib.widget.NoPredictiveAnimationsLinearLayoutManager;

public class SnapStartFastLinearLayoutManager extends NoPredictiveAnimationsLinearLayoutManager {

    public SnapStartFastLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Worked example: at 480 dpi this gives 10/480, about 0.021 ms per pixel, so a
                // 1000-pixel scroll takes about 21 ms.
                return 10f / displayMetrics.densityDpi; // milliseconds per pixel, scaled by screen density
            }

            @Override protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // The target position must be set before the scroll starts.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
