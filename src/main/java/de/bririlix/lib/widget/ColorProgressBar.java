/*
 * A ProgressBar whose indeterminate drawable is tinted with the colour from the cpb_color
 * attribute, or black when none is found. Each constructor applies the tint after the parent has
 * set up its drawables.
 */
package de.bririlix.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import bririlix.tvslibrary.R;

public class ColorProgressBar extends ProgressBar {

    public ColorProgressBar(Context context) {
        super(context);

        applyColor(context, null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyColor(context, attrs);
    }

    public ColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyColor(context, attrs);
    }

    private void applyColor(Context context, AttributeSet attrs) {
        int color = context.getResources().getColor(android.R.color.black);
        TypedArray a;
        ColorStateList colorStateList;
        Drawable drawable;

        // defStyleAttr and defStyleRes are 0, so the style passed to the three-argument
        // constructor is not consulted here.
        a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorProgressBar, 0, 0);

        try {
            colorStateList = a.getColorStateList(R.styleable.ColorProgressBar_cpb_color);

            if (colorStateList != null) {
                // Only the state list's default colour is used.
                color = colorStateList.getDefaultColor();
            }
        } finally {
            a.recycle();
        }

        // Only the indeterminate drawable is tinted; the determinate progress drawable keeps its
        // own colours.
        drawable = getIndeterminateDrawable();
        if (drawable != null) {
            // SRC_ATOP keeps the drawable's shape and alpha and replaces its colour.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
