/*
 * Draws a filled disc and a two-part ring beneath the ImageView's own image; the coloured part
 * grows clockwise from the top as progress goes from 0 to 100. The constructor reads styled
 * attributes for the enabled flag and the two colours, and initPaints copies them into three
 * Paints. When the attribute disables the view, it is hidden and setVisibility is ignored from
 * then on. onDraw branches on View.isEnabled, not on that flag: enabled draws the disc, a white
 * remainder and the coloured arc, while otherwise it draws a gapped white ring with no disc.
 */
package de.bririlix.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import bririlix.tvslibrary.R;

public class CircleProgressImageView extends ImageView {

    /**
     * A percentage that setProgress keeps within 0 to 100.
     */
    private int progress;
    private float progressWidth;
    /**
     * A 2dp pixel inset that onDraw applies only when the view is not enabled.
     */
    private float inset;
    private RectF arcBounds;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint progressBackgroundPaint;

    /**
     * These defaults apply when the attributes are absent; initPaints copies them once, so later
     * changes to these fields do not reach the paints.
     */
    private int progressColor = Color.rgb(255, 91, 82);
    private int backgroundColor = Color.argb(102, 0, 0, 0);

    /**
     * Set from the attribute; it decides only whether the view may be shown, not how it is drawn.
     */
    protected boolean enabled;

    public CircleProgressImageView(Context context) {
        this(context, null);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices 0, 1 and 2 below follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {R.attr.circleProgressImageViewEnabled, R.attr.circleProgressImageViewColorProgress, R.attr.circleProgressImageViewColorBackground}, defStyleAttr, 0);
        ColorStateList colorStateList;

        try {
            enabled = a.getBoolean(0, true);

            colorStateList = a.getColorStateList(1);
            if (colorStateList != null) {
                // Only the state list's default colour is used.
                progressColor = colorStateList.getDefaultColor();
            }

            colorStateList = a.getColorStateList(2);
            if (colorStateList != null) {
                backgroundColor = colorStateList.getDefaultColor();
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Must follow the attribute reading, because the paints take their colours at this point.
        initPaints();

        if (!enabled) {
            // Calls super directly, because the overridden setVisibility drops every request while
            // enabled is false.
            super.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (enabled) {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shorter side sets the circle's size, and drawing starts at the top-left, so in a
        // wide view the circle sits at the left.
        int width = getWidth() > getHeight() ? getHeight() : getWidth();
        float angle = (360 * ((float) progress / 100));
        // Start of the white remainder, placed at the coloured arc's end. For angle 90, 270+90 =
        // 360 is not above 360, giving 360. For angle 120, 390 exceeds 360, giving 30. Either case
        // equals (270+angle) mod 360.
        float offset = 270 + angle > 360 ? angle - 90 : 270 + angle;

        // This local shadows the field: it is zero when enabled and 2dp otherwise.
        float inset = isEnabled() ? 0 : this.inset;
        // Bounds are pulled in by half the stroke width so the stroke stays inside the square;
        // with width 100 px, stroke 6 px and inset 0, the bounds run from 3 to 97.
        arcBounds.set(progressWidth / 2 + inset, progressWidth / 2 + inset, (width - inset - progressWidth / 2), (width - inset - progressWidth / 2));
        if (isEnabled()) {
            canvas.drawCircle(width / 2, width / 2, (width / 2 - inset), backgroundPaint);
            // Sweeps 360 - angle from the coloured arc's end, so white fills exactly the rest of
            // the ring.
            canvas.drawArc(arcBounds, offset, 360 - angle, false, progressBackgroundPaint);
            // 270 degrees is the top of the circle, and positive sweeps run clockwise.
            canvas.drawArc(arcBounds, 270, angle, false, progressPaint);
        } else {
            // Two 160-degree arcs, 270 to 70 and 110 to 270, leave one 40-degree gap centred on 90
            // degrees, the bottom; progress is not shown in this state.
            canvas.drawArc(arcBounds, 270, 180 - 20, false, progressBackgroundPaint);
            canvas.drawArc(arcBounds, 90 + 20, 180 - 20, false, progressBackgroundPaint);
        }

        // The image is drawn last, so it covers the disc and ring wherever it is opaque.
        super.onDraw(canvas);
    }

    private void initPaints() {
        progress = 0;
        // The stroke and inset are given in dp and converted to pixels for the current display
        // density.
        progressWidth = toPixels(3);
        inset = toPixels(2);
        arcBounds = new RectF();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        progressBackgroundPaint = new Paint();
        progressBackgroundPaint.setColor(Color.WHITE);
        progressBackgroundPaint.setStrokeWidth(progressWidth);
        progressBackgroundPaint.setStyle(Paint.Style.STROKE);
        progressBackgroundPaint.setAntiAlias(true);
    }

    private float toPixels(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    // ------------------------ Public setter ------------------------

    public void setProgress(int progress) {
        // Out-of-range values are clamped: -5 gives 0 and 150 gives 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        this.progress = progress;
        invalidate();
    }

    public void setProgressWidth(float progressWidth) {
        // The argument is in dp. Both stroked paints are updated because onDraw also uses this
        // width for the arc bounds.
        this.progressWidth = toPixels(progressWidth);
        progressPaint.setStrokeWidth(this.progressWidth);
        progressBackgroundPaint.setStrokeWidth(this.progressWidth);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        // Colours the unfilled ring and the gapped arcs.
        progressBackgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the disc behind the ring instead of the view's background.
        backgroundPaint.setColor(color);
        invalidate();
    }
}
