// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator, served by no registry as a jar or
// aar): a dot a page of its pager, the current one filled, following the pager's page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewPager;

public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    /**
     * The attributes are ignored: white dots sized by the view's height, where the library reads
     * colours, radius and orientation from attributes.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float start = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
        for (int page = 0; page < count; page++) {
            paint.setStyle(page == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(start + page * 4 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
