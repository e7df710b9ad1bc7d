/*
 * A SurfaceView that measures as usual and then, once setVideoSize has given a positive ratio,
 * shrinks one side to keep the video's shape.
 */
package de.bririlix.lib.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface a video is drawn onto; once the video's size is known it keeps the picture's aspect ratio. */
public class VideoSurfaceView extends SurfaceView {
    private float aspectRatio;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height, float pixelWidthHeightRatio) {
        // The ratio is display width over height: 1920x1080 with square pixels gives 1.78, while a
        // zero height gives 0, which turns the fitting off.
        float ratio = height == 0 ? 0 : width * pixelWidthHeightRatio / height;
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio > 0 && width > 0 && height > 0) {
            // Trims whichever side is too long: at 1.78, 2000x500 becomes 888x500, and 1000x1000
            // becomes 1000x562 by truncation.
            if (width > height * aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            setMeasuredDimension(width, height);
        }
    }
}
