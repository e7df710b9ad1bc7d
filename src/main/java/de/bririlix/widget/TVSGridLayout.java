/*
 * Sizes the teaser tiles of a grid to fit its width. The width starts as the display width and is
 * updated when the view's width changes; each such change, inflation or relayout call reruns
 * layoutChildren. That pass takes side margins from computeSideMargin, derives a column width and
 * 4:3 heights, and sizes each child by the image id it contains: big tiles span two columns,
 * vertical rectangles take one column at big height, and small tiles take one column. Gone
 * children collapse to zero height.
 */
package de.bririlix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Space;

import de.bririlix.R;

@SuppressLint("NewApi")
public class TVSGridLayout extends GridLayout {

    /**
     * Pixel width used for all cell math; it starts from the display, so a view exactly as wide as
     * the screen triggers no extra pass in onSizeChanged.
     */
    private int gridWidth;

    public TVSGridLayout(Context context) {
        super(context);
        gridWidth = 0;
        readScreenWidth(context);
    }

    public TVSGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridWidth = 0;
        readScreenWidth(context);
    }

    public TVSGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridWidth = 0;
        readScreenWidth(context);
    }

    private void readScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        gridWidth = metrics.widthPixels;
    }

    @Override
    protected void onFinishInflate() {
        layoutChildren();
        super.onFinishInflate();
    }

    public void relayout() {
        layoutChildren();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change matters; height changes alone never resize the tiles.
        if (gridWidth != w) {
            gridWidth = w;
            layoutChildren();
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getTVSGridWidth() {
        return gridWidth;
    }

    private void layoutChildren() {

        int totalChildren = getChildCount();
        int columns = getColumnCount();

        int sideMargin = computeSideMargin(gridWidth, columns);
        // Bottom padding is half the summed item margin plus the side margin; with a 16 px margin
        // and a side margin of 18, it is 8 + 18 = 26.
        int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.grid_item_margin_sum) / 2;
        bottomPadding += sideMargin;
        setPadding(sideMargin, getPaddingTop(), sideMargin, bottomPadding);

        // ----------------------- Default Cell Size -----------------------
        int squareRowSize = (gridWidth - (sideMargin * 2)) - (getResources().getDimensionPixelOffset(R.dimen.grid_item_margin_sum) * columns);
        squareRowSize /= columns;

        int squareRowHeight = (int) (squareRowSize / 1.33333);

        // ----------------------- Big Squared -----------------------
        int squareBigSize = squareRowSize * 2 + getResources().getDimensionPixelOffset(R.dimen.grid_item_margin_sum);
        int squareBigHeight = (int) (squareBigSize / 1.33333);

        for (int j = 0; j < totalChildren; j++) {
            View view = getChildAt(j);

            if (view instanceof Space)
                continue;

            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) view.getLayoutParams();

            if (view.getVisibility() != GONE) {
                // The child's own padding is subtracted so the image fits inside the tile.
                int paddingWidth = view.getPaddingLeft() + view.getPaddingRight();
                int paddingHeight = view.getPaddingTop() + view.getPaddingBottom();

                // BIG TEASER
                if (view.findViewById(R.id.teaser_grid_square_big_img) != null) {
                    layoutParams.width = squareBigSize;
                    layoutParams.height = squareBigHeight;

                    ImageView v = (ImageView) view.findViewById(R.id.teaser_grid_square_big_img);
                    v.getLayoutParams().width = squareBigSize - paddingWidth;
                    v.getLayoutParams().height = squareBigHeight - paddingHeight;
                }
                // V RECTANGLE TEASER
                else if (view.findViewById(R.id.teaser_grid_rectangle_v_img) != null) {
                    ImageView v = (ImageView) view.findViewById(R.id.teaser_grid_rectangle_v_img);
                    v.getLayoutParams().width = squareRowSize - paddingWidth;
                    v.getLayoutParams().height = squareRowHeight - paddingHeight;

                    layoutParams.width = squareRowSize;
                    layoutParams.height = squareBigHeight;

                }
                // SMALL TEASER
                else if (view.findViewById(R.id.teaser_grid_square_small_img) != null) {
                    ImageView v = (ImageView) view.findViewById(R.id.teaser_grid_square_small_img);
                    v.getLayoutParams().width = squareRowSize - paddingWidth;
                    v.getLayoutParams().height = squareRowHeight - paddingHeight;

                    layoutParams.width = squareRowSize;
                    layoutParams.height = squareRowHeight;
                }
            }
            else {
                // A gone child keeps one column of width but no height.
                layoutParams.width = squareRowSize;
                layoutParams.height = 0;
            }
        }
    }

    private int computeSideMargin(int containerWidth, int columns) {
        int marginSize = getResources().getDimensionPixelOffset(R.dimen.grid_item_margin_sum);

        // shrink the usable width until it divides evenly by the column count and by two
        int childWidth = containerWidth - (marginSize * (columns)) - (marginSize * 2);
        while (childWidth % columns > 0 || childWidth % 2f > 0) {
            --childWidth;
        }

        // calculate side margins (for last and first column)
        int sideMargin = ((containerWidth - marginSize * (columns) - marginSize * 2) - childWidth) / 2;
        return sideMargin + marginSize;
    }

}
