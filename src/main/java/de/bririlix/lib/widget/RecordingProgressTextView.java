/*
 * A text view that shows progress as "progress/max" and draws two rings behind the text. The
 * number is tinted in the progress color and the "/max" part in the view's text color. The rings
 * are a faint full circle and a clockwise arc from the top whose sweep is the progress fraction.
 * The constructor reads color, stroke width, progress and max from XML, then initPaints builds the
 * paints and calls setProgress, which clamps the values, rebuilds the text and invalidates.
 * onMeasure forces a square size, and onDraw sizes both rings from the shorter side.
 */
package de.bririlix.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import bririlix.tvslibrary.R;

/**
 * Displays the progress as text and draws a circular progress bar around it.
 */
public class RecordingProgressTextView extends TextView {
    /**
     * Kept within 0..max by setProgress, and max is kept above zero, so onDraw never divides by
     * zero.
     */
    private int progress = 0;
    private int max = 100;

    /**
     * Used when the XML attribute for the progress color is not set.
     */
    private static final int defaultProgressColor = Color.rgb(255, 91, 82);
    private int progressColor = defaultProgressColor;
    /**
     * Stroke width in pixels for both rings and the inset used to place them.
     */
    private int progressWidth = 6;

    private Paint progressPaint;
    private Paint backgroundPaint;
    /**
     * The bounds are allocated once and reset on every draw instead of being created per frame.
     */
    private RectF progressBounds;
    private RectF backgroundBounds;

    public RecordingProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.RecordingProgressTextView, 0, 0);

        try {
            // Only the default color of the state list is kept, so per-state colors have no
            // effect.
            ColorStateList progressColors = a.getColorStateList(R.styleable.RecordingProgressTextView_recordingProgressTextViewProgressColor);
            if (progressColors != null) progressColor = progressColors.getDefaultColor();
            progressWidth = a.getDimensionPixelOffset(R.styleable.RecordingProgressTextView_recordingProgressTextViewProgressWidth, progressWidth);
            progress = a.getInteger(R.styleable.RecordingProgressTextView_recordingProgressTextViewProgressValue, progress);
            max = a.getInteger(R.styleable.RecordingProgressTextView_recordingProgressTextViewProgressMax, max);
        } finally {
            // The TypedArray must be recycled even if reading an attribute throws.
            if (a != null) a.recycle();
        }

        // Must run after the attributes are read, because the paints copy progressColor and
        // progressWidth at creation.
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // The measure mode is discarded and both sides become EXACTLY with the given sizes.
        width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        height = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        // measure as a square using the larger of both sizes
        if (width < height) {
            width = height;
        } else {
            height = width;
        }

        super.onMeasure(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shorter side is used so both rings fit even if the final layout is not square.
        float extend = (getWidth() > getHeight()) ? getHeight() : getWidth();
        // For example, progress 25 of max 100 gives a 90 degree sweep.
        float arcAngle = 360 * ((float) progress / max);
        float radius = progressWidth / 2f;
        // With a width of 6, the background stroke covers 0..6 from the edge and the progress
        // stroke covers 6..12, so the progress ring sits just inside the background ring.
        float offset = radius + progressWidth;

        backgroundBounds.set(radius, radius, extend - radius, extend - radius);
        // 270 degrees is the top of the circle; the sweep runs clockwise from there.
        canvas.drawArc(backgroundBounds, 270, 360, false, backgroundPaint);

        progressBounds.set(offset, offset, extend - offset, extend - offset);
        canvas.drawArc(progressBounds, 270, arcAngle, false, progressPaint);

        // The text is drawn last so it appears on top of the rings.
        super.onDraw(canvas);
    }

    private void initPaints() {
        progressBounds = new RectF();
        backgroundBounds = new RectF();

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(progressColor);
        // 51 of 255 gives the background ring about 20 percent opacity.
        backgroundPaint.setAlpha(51);
        backgroundPaint.setStrokeWidth(progressWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        // Clamps the values read from XML and builds the initial text.
        setProgress(progress, max);
    }

    /**
     * Set the text that will appear in the view. The appearance of the text may be modified when the progress changes,
     * so changes to the displayed text must be done through this method.
     *
     * @param progress the progress to display
     * @param max the maximum value of the progress
     */
    public void setProgress(int progress, int max) {
        // For example, setProgress(150, 0) turns max into 100 and then progress into 100.
        if (max <= 0) max = 100;
        if (progress < 0) progress = 0;
        else if (progress > max) progress = max;
        this.max = max;
        this.progress = progress;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString progressText = new SpannableString(String.valueOf(progress));
        progressText.setSpan(new ForegroundColorSpan(progressColor), 0, progressText.length(), 0);
        sb.append(progressText);
        SpannableString maxText = new SpannableString("/" + String.valueOf(max));
        // The text color is read at call time, so a later text color change reaches "/max" only on
        // the next setProgress call.
        maxText.setSpan(new ForegroundColorSpan(getTextColors().getDefaultColor()), 0, maxText.length(), 0);
        sb.append(maxText);
        setText(sb, TextView.BufferType.SPANNABLE);

        // Needed because the rings depend on progress, not only on the text.
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(progressColor);
        // setColor replaces the alpha with that of the color, so the background transparency must
        // be applied again.
        backgroundPaint.setAlpha(51);
        invalidate();
        // Rebuilds the text so the progress number span uses the new color.
        setProgress(progress, max);
    }
}
