/*
 * Relative layout that, while its flag is on, shrinks whichever offered dimension is too large so
 * the measured box is 16:9, and then measures its children at exactly that size.
 */
package de.bririlix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {

    private boolean aspectRatioEnabled = true;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;

        // The mode of the incoming specs is ignored and both results become EXACTLY. Example: with
        // 1600x1000 offered, 1000*16/9 ≈ 1778 exceeds 1600, so height becomes round(1600/(16/9)) =
        // 900; with 2000x900 offered, height stays and width becomes 1600.
        if (aspectRatioEnabled) {
            int widthOriginal = View.MeasureSpec.getSize(width);
            int heightOriginal = View.MeasureSpec.getSize(height);

            if (heightOriginal * (16f / 9) > widthOriginal) {
                heightOriginal = Math.round(widthOriginal / (16f / 9));
            } else {
                widthOriginal = Math.round(heightOriginal * (16f / 9));
            }

            width = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthOriginal), View.MeasureSpec.EXACTLY);
            height = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightOriginal), View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(width, height);
    }

    /**
     * Takes effect at the next measure pass; with false, the parent's specs are passed through
     * unchanged.
     */
    public void setEnableAspectRatio(boolean enable) {
        aspectRatioEnabled = enable;
    }
}
