/*
 * A RelativeLayout that lets the user drag a player view down to a bottom row and, once it rests
 * there, swipe it sideways, using a ViewDragHelper. The drag position is kept as slideOffset (0
 * with the view at the top, 1 at slideRange) and horizontalOffset, both recomputed in DragCallback
 * on every move; those values then drive the player resizer, the metrics helper, the fading and
 * moving of the bottom, detail and ad-border views, and listener callbacks. onFinishInflate must
 * run before layout, touch or setEnableFullscreen, since it looks up the children and builds the
 * helpers. On release, slideTo settles the view at an end, and computeScroll advances that
 * animation frame by frame.
 */
package de.bririlix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import de.bririlix.R;
import de.bririlix.helper.DraggableMetrics;
import de.bririlix.helper.PlayerResizer;
import de.bririlix.lib.widget.PlayerView;
import de.bririlix.listener.YoutubeLayoutListener;

public class YoutubeLayout extends RelativeLayout {
    /**
     * Tracks the touch stream for the draggable view; DragCallback decides which view is captured,
     * how far it may move and where it settles.
     */
    private ViewDragHelper dragHelper;
    private View bottomView;
    private View detailView;
    private View adBorderView;
    private View controlsView;

    /**
     * Vertical position as a fraction of slideRange: a top of 400 with a range of 800 gives 0.5.
     */
    private float slideOffset;
    /**
     * Horizontal position as a fraction of slideRangeX, kept within -1..1 by
     * clampViewPositionHorizontal.
     */
    private float horizontalOffset;
    private int slideRange;
    private int slideRangeX;

    private boolean fullscreen;
    private boolean collapsed;
    /**
     * Whether the last reported top was past actionBarHeight, so the listener hears only crossings
     * and not every move.
     */
    private boolean aboveThreshold;

    private YoutubeLayoutListener youtubeLayoutListener;

    private View draggableView;
    private PlayerView playerView;

    private PlayerResizer playerResizer;
    private DraggableMetrics draggableMetrics;

    private float downX;
    private float downY;

    /**
     * Only one direction stays enabled per gesture; both are reset when the drag goes idle.
     */
    private boolean horizontalDragEnabled = false;
    private boolean verticalDragEnabled = true;
    /**
     * Set once the drag ranges are computed, so onLayout computes them only one time.
     */
    private boolean sizeMeasured;
    private boolean isTablet;

    private int actionBarHeight;

    public YoutubeLayout(Context context) {
        this(context, null);
    }

    public YoutubeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public YoutubeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Reads the theme's action bar size in pixels, falling back to 0 when the attribute is
        // absent; the array is recycled as TypedArray requires.
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isInEditMode()) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        // In fullscreen the RelativeLayout places children normally; the resizer gets the new size
        // only when bounds changed, then the current offset is reapplied.
        if (fullscreen) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed) {
                playerResizer.onSizeChanged(getMeasuredWidth(), getMeasuredHeight());
            }
            playerResizer.onSlide(slideOffset);
        } else {
            // The ranges wait for the first layout in which the draggable has a nonzero size and
            // the metrics are ready. With a height of 1000 and a minimized height of 200,
            // slideRange is 800, so at offset 1 the view's top sits 200 above the bottom.
            if (!sizeMeasured) {
                int draggableWidth = draggableView.getMeasuredWidth();
                int draggableHeight = draggableView.getMeasuredHeight();
                if (draggableWidth > 0 && draggableHeight > 0 && draggableMetrics.isReady()) {
                    slideRange = getHeight() - draggableMetrics.getMinimizedHeight();
                    slideRangeX = draggableMetrics.getHorizontalDragRange();
                    sizeMeasured = true;
                }
            }
            // Children are laid out by hand only while the draggable is at the top; otherwise they
            // keep the positions the drag gave them.
            if (draggableView.getTop() == 0) {
                bottomView.layout(left, bottom - bottomView.getMeasuredHeight(), right, bottom);
                if (detailView != null) {
                    // With a detail pane, it is pinned to the right edge, while the draggable and
                    // the ad border share the left part; all three end above the bottom view.
                    detailView.layout(right - detailView.getMeasuredWidth(), top, right, bottom - bottomView.getMeasuredHeight());
                    draggableView.layout(left, top, draggableView.getMeasuredWidth(), bottom - bottomView.getMeasuredHeight());
                    adBorderView.layout(left, top, draggableView.getMeasuredWidth(), bottom - bottomView.getMeasuredHeight());
                } else {
                    draggableView.layout(left, top, right, bottom - bottomView.getMeasuredHeight());
                }
                playerResizer.onSlide(slideOffset);
            }
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bottomView = findViewById(R.id.youtube_layout_bottom);
        detailView = findViewById(R.id.youtube_layout_detail);
        draggableView = findViewById(R.id.youtube_layout_draggable);
        adBorderView = findViewById(R.id.fragment_epgplayer_v_ad_border);
        playerView = (PlayerView) findViewById(R.id.fragment_epgplayer_frg_player);

        draggableMetrics = new DraggableMetrics(draggableView);
        playerResizer = new PlayerResizer(playerView, draggableView, draggableMetrics);
        controlsView = draggableView != null ? draggableView.findViewById(R.id.fragment_epgplayer_controls) : null;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle animation and asks for another frame until it finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = MotionEventCompat.getActionMasked(ev);
        // Up and cancel reset the helper and never intercept; any other event lets the helper
        // decide whether a drag has begun.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragHelper.cancel();
                return false;
        }

        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Every event goes to the helper first, so a captured drag keeps tracking whatever
        // follows.
        dragHelper.processTouchEvent(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        boolean isDraggableViewHit = dragHelper.isViewUnder(draggableView, (int) x, (int) y);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
            } break;

            case MotionEvent.ACTION_UP: {
                float dx = x - downX;
                float dy = y - downY;
                int slop = dragHelper.getTouchSlop();
                // A tap is a release within the touch slop on the draggable view. With a slop of
                // 8, a move of (3, 4) gives 25 < 64. If the view is away from the top, the tap
                // slides it back up; at the top, the RelativeLayout handles the event.
                if (dx * dx + dy * dy < slop * slop && isDraggableViewHit) {
                    if (slideOffset != 0 && verticalDragEnabled) {
                        collapse(false);
                        break;
                    }

                    return super.onTouchEvent(ev);
                }
            } break;
        }

        // Only touches on the draggable view are consumed; returning false on down ends the stream
        // for this view.
        return isDraggableViewHit;
    }

    public void setYoutubeLayoutListener(final YoutubeLayoutListener youtubeLayoutListener) {
        this.youtubeLayoutListener = youtubeLayoutListener;
    }


    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The listener can veto every capture, for example while something else owns the
            // gesture.
            if (youtubeLayoutListener != null && youtubeLayoutListener.isDragBlocked()) {
                return false;
            }

            // 3: slop crossed in any direction
            if (dragHelper.checkTouchSlop(3, pointerId)) {
                // Only the draggable view can be captured; other children are never dragged.
                return child == draggableView;
            }

            return false;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            // Lock the gesture to the direction whose slop is crossed first (1: horizontal, 2: vertical)
            if (horizontalDragEnabled && verticalDragEnabled) {
                if (dragHelper.checkTouchSlop(1, dragHelper.getActivePointerId())) {
                    verticalDragEnabled = false;
                } else if (dragHelper.checkTouchSlop(2, dragHelper.getActivePointerId())) {
                    horizontalDragEnabled = false;
                }
            }

            // Both offsets are derived from the new position before anything that reads them.
            slideOffset = top / (float) slideRange;
            horizontalOffset = left / (float) slideRangeX;

            if (youtubeLayoutListener != null) {
                youtubeLayoutListener.onSlide(slideOffset);
            }
            draggableMetrics.onSlide(slideOffset);

            playerResizer.onSlide(slideOffset);

            // The overlay darkens with the horizontal distance, up to 0.75 of 255: an offset of 1
            // gives 191 and 0.5 gives 96.
            playerView.setOverlayAlpha(Math.round(Math.abs(horizontalOffset) * 191.25F));
            playerView.invalidate();

            // Controls fade four times faster than the slide: 0.6 at offset 0.1 and fully hidden
            // from 0.25 on.
            float alpha = 1 - slideOffset * 4;
            controlsView.setAlpha(alpha < 0 ? 0 : alpha);
            bottomView.setAlpha(1 - slideOffset);
            // The bottom view follows the draggable's bottom edge, pulled up by a fraction of the
            // minimized height as the offset grows.
            bottomView.setY(draggableView.getBottom() - (draggableMetrics.getMinimizedHeight() * slideOffset));

            if (detailView != null) {
                detailView.setAlpha(1 - slideOffset);
                // The detail pane slides right by its own width and down by the bottom view's
                // height as the offset nears 1.
                detailView.setX(draggableMetrics.getDetailX() + detailView.getMeasuredWidth() * slideOffset);
                detailView.setY(bottomView.getHeight() * slideOffset);
            }

            // The ad border copies the draggable's position, pivot and scale, so it stays over the
            // player while it shrinks.
            if (adBorderView != null) {
                adBorderView.setX(draggableView.getX());
                adBorderView.setY(draggableView.getY());
                adBorderView.setPivotX(draggableView.getPivotX());
                adBorderView.setPivotY(draggableView.getPivotY());
                adBorderView.setScaleX(draggableView.getScaleX());
                adBorderView.setScaleY(draggableView.getScaleY());
            }

            if (youtubeLayoutListener != null) {
                // Two comparisons give hysteresis; a top exactly at actionBarHeight changes
                // nothing.
                if (top > actionBarHeight && !aboveThreshold) {
                    aboveThreshold = true;
                    youtubeLayoutListener.onBelowActionBarChanged(true);
                } else if (top < actionBarHeight && aboveThreshold) {
                    aboveThreshold = false;
                    youtubeLayoutListener.onBelowActionBarChanged(false);
                }
            }

            // The layout background fades out fully at offset 1; showBackground restores it.
            getBackground().setAlpha((int) (255 * (1 - slideOffset)));
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Velocities above the platform's minimum fling velocity count as flings.
            final int threshold = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

            if (verticalDragEnabled) {
                if (yvel > threshold) {
                    // Flinging down minimizes the player.
                    slideVertically(1.0F);
                } else if (yvel < -threshold) {
                    // Flinging up maximizes the player.
                    slideVertically(0.0F);
                } else if (yvel == 0 && slideOffset > 0.5F) {
                    // Without a fling, the view settles at the nearer end, and exactly 0.5 goes
                    // back to 0.
                    slideVertically(1.0f);
                } else if (slideOffset > 0.5f) {
                    slideVertically(1.0f);
                } else {
                    slideVertically(0.0F);
                }
            } else if (horizontalDragEnabled) {
                // A sideways fling counts only once the view has moved more than 15% of the range;
                // otherwise past half goes out to that side and anything less returns to centre.
                // At 0.1, even a fast fling returns to 0.
                if (xvel > threshold && horizontalOffset > 0.15f) {
                    // Flinging right moves the player out to the right.
                    slideHorizontally(1.0F);
                } else if (xvel < -threshold && horizontalOffset < -0.15f) {
                    // Flinging left moves the player out to the left.
                    slideHorizontally(-1.0F);
                } else if (horizontalOffset > 0.5f) {
                    slideHorizontally(1.0f);
                } else if (horizontalOffset < -0.5f) {
                    slideHorizontally(-1.0f);
                } else {
                    slideHorizontally(0.0F);
                }
            }

        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Both ranges are 0 until onLayout has measured them.
            return slideRange;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return slideRangeX;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Vertical moves stay within 0..slideRange; with vertical drag off, the view is pinned
            // at slideRange, so sideways swipes happen only on the bottom row.
            return verticalDragEnabled ? Math.min(slideRange, Math.max(0, top)) : slideRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Horizontal moves stay within ±slideRangeX and are pinned at 0 while horizontal drag
            // is off.
            return horizontalDragEnabled ? Math.min(Math.max(-slideRangeX, left), slideRangeX) : 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // Only the idle state is handled.
            switch (state) {
                // idle
                case 0:
                    verticalDragEnabled = true;

                    // Vertical drag is always re-enabled, but horizontal only when resting at the
                    // bottom, so the next gesture there starts with both and onViewPositionChanged
                    // keeps the first to cross the slop.
                    horizontalDragEnabled = slideOffset == 1;
                    // Resting at least 5% off centre on the bottom row counts as swiped away.
                    if (horizontalDragEnabled &&
                            (horizontalOffset >= 0.05f || -0.05f >= horizontalOffset) &&
                            youtubeLayoutListener != null) {
                        youtubeLayoutListener.onSwipedAway();
                    }

                    if (youtubeLayoutListener != null) {
                        // The collapsed flag, the view's enabled state and the relayout all change
                        // only when a listener is set; the relayout lets onLayout place the
                        // children again at the top.
                        collapsed = slideOffset == 0.0F;
                        youtubeLayoutListener.onCollapsedChanged(collapsed);
                        draggableView.setEnabled(collapsed);

                        if (collapsed) {
                            requestLayout();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * An immediate collapse sets the flag at once and slides even from offset 0; a normal one
     * returns false when already at the top. The background is made opaque first because the drag
     * faded it.
     */
    public boolean collapse(boolean immediate) {
        if (immediate) {
            collapsed = true;
        }

        if (slideOffset == 0.0F && !immediate) {
            return false;
        }
        showBackground();
        slideVertically(0.0F);
        return true;
    }

    /**
     * Returns true whenever the view is not already at offset 1, whether or not a slide started.
     */
    public boolean expand() {
        if (slideOffset != 1) {
            slideVertically(1.0F);
            return true;
        }
        return false;
    }

    /**
     * Reflects the flag updated on idle or by an immediate collapse, while isFullyCollapsed reads
     * the live offset.
     */
    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isFullyCollapsed() {
        return (slideOffset == 0.0F);
    }

    /**
     * Hides the bottom and detail views in fullscreen, and on non-tablets turns off the controls'
     * aspect ratio. playerResizer must already exist, so this needs onFinishInflate first.
     */
    public void setEnableFullscreen(boolean fullscreen) {
        if (bottomView != null) {
            bottomView.setVisibility(fullscreen ? GONE : VISIBLE);
        }

        if (detailView != null) {
            detailView.setVisibility(fullscreen ? GONE : VISIBLE);
        }

        if (!isTablet && draggableView != null) {
            View controls = draggableView.findViewById(R.id.youtube_layout_arrl_controls);
            if (controls instanceof AspectRatioRelativeLayout) {
                ((AspectRatioRelativeLayout) controls).setEnableAspectRatio(!fullscreen);
            }
        }

        this.fullscreen = fullscreen;
        playerResizer.setFullscreen(fullscreen);
        requestLayout();
    }

    public void showBackground() {
        getBackground().setAlpha(255);
    }

    private boolean slideVertically(float slideOffset) {
        return slideTo(slideOffset, true);
    }

    private boolean slideHorizontally(float slideOffset) {
        return slideTo(slideOffset, false);
    }

    private boolean slideTo(float slideOffset, boolean slideVertical) {
        boolean slid = true;
        if (slideVertical) {
            // The target top is padding plus the range times the offset: offset 1 with a range of
            // 800 gives 800. x stays 0.
            int y = (int) (getPaddingTop() + slideRange * slideOffset);
            // If the helper starts no settle animation, no frame is posted and false is returned.
            if (dragHelper.smoothSlideViewTo(draggableView, 0, y)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                slid = false;
            }
        } else {
            // Sideways targets keep the view on the bottom row: with slideRangeX 600, offset -1
            // moves its left edge to -600.
            int x = (int) (getPaddingLeft() + slideRangeX * slideOffset);
            int y = getPaddingTop() + slideRange;
            if (dragHelper.smoothSlideViewTo(draggableView, x, y)) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                slid = false;
            }
        }

        return slid;
    }
}
