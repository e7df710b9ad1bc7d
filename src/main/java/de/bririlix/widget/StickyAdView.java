/*
 * Wraps a sticky ad container and its ad view in a coordinator layout, with a close button that
 * hides both. The constructor injects the AdComponent, onFinishInflate looks up the child views,
 * and a click on the close button hides this layout along with its children.
 */
package de.bririlix.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.ads.AdComponent;

public class StickyAdView extends CoordinatorLayout implements View.OnClickListener {

    private View stickyView;
    private PublisherAdView adView;

    AdComponent adComponent;

    public StickyAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Injection runs in the constructor, so it finishes before onFinishInflate is called.
        App.getComponent().inject(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stickyView = findViewById(R.id.sticky_ad_container);
        adView = findViewById(R.id.sticky_ad_view);
        // The inflated layout must contain a view with this id, because the lookup result is used
        // without a null check.
        findViewById(R.id.sticky_ad_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sticky_ad_close) {
            setAdVisible(false);
        }
    }

    /**
     * GONE rather than INVISIBLE removes the views from layout, and the null checks cover children
     * missing from the layout.
     */
    private void setAdVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);

        if (adView != null) {
            adView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (stickyView != null) {
            stickyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
