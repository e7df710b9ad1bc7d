/*
 * Shows a broadcast's images as a swipeable phone gallery with a "page of count" indicator and the
 * broadcast title. onCreate reads the broadcast from the intent, hands its image list to
 * ImagePagerAdapter, and sets the indicator for the first page; onPageSelected updates it as the
 * user swipes. The adapter creates one ImageView per page and loads its image with Glide at a size
 * computed once per adapter.
 */
package de.bririlix.activities.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.bririlix.BackStackHelper;
import de.bririlix.R;
import de.bririlix.utils.BroadcastListUtils;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.data.DOImages;
import de.bririlix.lib.tracking.Tracker;

import java.util.List;

public class GalleryActivity extends BackStackHelper implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView pageIndicator;
    private TextView titleView;
    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery_phone);
        viewPager = (ViewPager) findViewById(R.id.gallery_viewpager);
        titleView = (TextView) findViewById(R.id.title);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);

        // The broadcast extra is dereferenced directly, so the intent must carry it.
        DOBroadcastEntity broadcast = (DOBroadcastEntity) getIntent().getSerializableExtra("boradcast_extra");

        List<DOImages> images = broadcast.getImages();
        // With a null image list no adapter is set, the pager stays empty and the indicator keeps
        // its layout text.
        if (images != null) {
            adapter = new ImagePagerAdapter(this, images);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);

            // The indicator is 1-based: the first of 8 images passes 1 and 8 to gallery_indicator.
            pageIndicator.setText(getString(R.string.gallery_indicator, (viewPager.getCurrentItem() + 1), adapter.getCount()));
        }

        String title = broadcast.getTitle();
        if (title != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page view is tracked on every resume, not only on creation.
        Tracker.getInstance().trackPage("page_bildergalerie");
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // don't need this
    }

    @Override
    public void onPageSelected(int position) {
        // Same 1-based format as in onCreate, e.g. selecting position 2 of 8 shows 3 and 8.
        pageIndicator.setText(getString(R.string.gallery_indicator, (position + 1), adapter.getCount()));
    }

    /**
     * instantiateItem returns the inflated ImageView itself as the page key, so isViewFromObject
     * compares by identity and destroyItem removes that same view.
     */
    public static class ImagePagerAdapter extends PagerAdapter {

        private List<DOImages> images;
        private LayoutInflater inflater;
        private int imageSize;

        public ImagePagerAdapter(Context context, List<DOImages> list) {
            this.images = list;
            this.inflater = LayoutInflater.from(context);

            // Computed once here and passed to getUrlForImage for every page.
            imageSize = BroadcastListUtils.getImageSize(context);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.gallery_image, container, false);
            Glide.with(container.getContext()).load(images.get(position).getUrlForImage(imageSize)).into(imageView);

            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }
};
