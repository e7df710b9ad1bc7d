/*
 * An ImageView sized to a 16:9 box from the width it is given. Its image is scaled to the view's
 * width and pinned to the top-left, so any overflow is cut off at the bottom. Every path that
 * changes the frame, size or image recomputes the matrix, since the scale depends on both the view
 * width and the drawable.
 */
package de.bririlix.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //-------- Overrides --------

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Runs after super, so getWidth already returns the new frame width.
        updateImageMatrix();
        return changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; for example, width 1080 gives floor(1080 / 1.7778)
        // = 607.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 16:9 aspect ratio
        int height = (int) Math.floor(width / 1.777777777777778);

        // Both sizes are forced to EXACTLY, so ImageView cannot shrink them to the image's own
        // size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateImageMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateImageMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateImageMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateImageMatrix();
    }

    //-------- Private --------

    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        // Without a drawable there is no intrinsic width to scale by, so the matrix is left as it
        // is.
        if (drawable == null) {
            return;
        }

        Matrix matrix;
        int measuredWidth = getWidth();

        // Before the first layout the width is 0; setFrame and onSizeChanged run this again once
        // the width is known.
        if (measuredWidth > 0) {
            matrix = getImageMatrix();

            // scale to fill the width, anchored at the top-left corner
            float scaleRatio = (float) measuredWidth / drawable.getIntrinsicWidth();

            // The same factor on both axes keeps the aspect ratio, so extra height is clipped
            // below the view.
            matrix.setScale(scaleRatio, scaleRatio, 0, 0);
            setImageMatrix(matrix);
            // The MATRIX scale type makes ImageView draw with this matrix instead of its own
            // fitting rule.
            setScaleType(ScaleType.MATRIX);
        }
    }
}
