/*
 * Horizontal strip of channel tabs, each showing a name and an optional logo, kept in step with a
 * ViewPager. setViewPager makes the strip the pager's page-change listener; callbacks are
 * forwarded to one optional listener, and a selects the tab first. updateAdapter copies channels
 * from the pager's adapter when it implements ChannelProvider, and setCurrentItem moves the pager,
 * highlights the tab in ChannelAdapter and scrolls the strip by an offset derived from the tab
 * width.
 */
package de.bririlix.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.viewpagerindicator.PageIndicator;

import de.bririlix.R;
import de.bririlix.data.DOChannel;

import java.util.ArrayList;
import java.util.List;

public class TabIconPageIndicator extends RecyclerView implements PageIndicator {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Last selected index; kept across updateAdapter calls and clamped there to the new channel
     * count.
     */
    private int currentIndex;
    private ChannelAdapter channelAdapter;
    /**
     * Fallback width for the offset math in setCurrentItem when lm.r() returns zero or less.
     */
    private int initialWidth;
    private int iconSize;

    public TabIconPageIndicator(Context context) {
        this(context, null);
    }

    public TabIconPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIconPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setHasFixedSize(true);

        iconSize = getResources().getDimensionPixelOffset(R.dimen.tabiconpageindicator_size_icon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so every touch is consumed and the list's own
        // dragging and flinging never start.
        return true;
    }

    @Override
    public void b(int i) {
        if (pageChangeListener != null) {
            pageChangeListener.b(i);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void a(int position) {
        // The selection is applied before the outside listener hears of it.
        setCurrentItem(position);

        if (pageChangeListener != null) {
            pageChangeListener.a(position);
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager does nothing; otherwise the old pager loses its listener before
        // the new one is checked.
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }

            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }

            this.viewPager = viewPager;
            this.viewPager.setOnPageChangeListener(this);
            updateAdapter();
        }
    }

    public void updateAdapter() {
        // Requires setViewPager to have run, since viewPager is dereferenced without a check.
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof ChannelProvider) {
            final ChannelProvider provider = (ChannelProvider) adapter;
            final int count = adapter.getCount();
            final List<DOChannel> channels = new ArrayList<>(count);

            for (int i = 0; i < count; ++i) {
                channels.add(provider.getChannel(i));
            }

            // Example: index 5 with 3 channels becomes 2; with no channels it becomes 0.
            if (currentIndex >= count) {
                currentIndex = Math.max(count - 1, 0);
            }

            // A new ChannelAdapter is created on each call, so the selection is reapplied through
            // setCurrentItem.
            channelAdapter = new ChannelAdapter(channels);
            setAdapter(channelAdapter);
            setCurrentItem(currentIndex);
        }
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        currentIndex = item;
        viewPager.setCurrentItem(item);
        channelAdapter.setSelectedPosition(item);

        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int containerWidth = lm.r();
        if (containerWidth <= 0) {
            containerWidth = initialWidth;
        }
        // center the selected tab, which is 2/5 of the container wide
        int tabWidth = (containerWidth * 2 / 5);
        // Example: width 1000 gives a tab width of 400 and, with a 48 px icon, an offset of (1000
        // - 400) / 2 - 24 = 276, which is passed to lm.a with the item.
        lm.a(item, (containerWidth - tabWidth) / 2 - iconSize / 2);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setInitialWidth(int width) {
        this.initialWidth = width;
    }

    /**
     * Pager adapters implement this so updateAdapter can fetch one channel per page position.
     */
    public interface ChannelProvider {
        DOChannel getChannel(int position);
    }


    public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ItemHolder> {

        private List<DOChannel> channels;
        private int selectedPosition;

        public ChannelAdapter(List<DOChannel> channels) {
            this.channels = channels;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final View view = LayoutInflater.from(context).inflate(R.layout.list_tabicon_item, parent, false);
            // Two fifths of the strip width, matching the tab width in setCurrentItem; a 1000 px
            // strip gives 400 px tabs.
            final int width = parent.getWidth() * 2 / 5;
            return new ItemHolder(view, width);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            DOChannel channel = channels.get(position);
            final boolean isSelected = selectedPosition == position;

            String name = channel.getName();
            holder.titleView.setText(TextUtils.isEmpty(name) ? "" : name);
            holder.titleView.setSelected(isSelected);
            holder.titleView.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            String logo = channel.getBestImage();
            // Hidden first because holders are reused, so a row without a logo does not keep the
            // previous row's icon visible.
            holder.iconView.setVisibility(GONE);
            if (!TextUtils.isEmpty(logo)) {
                holder.iconView.setVisibility(VISIBLE);
                Glide.with(holder.iconView.getContext())
                        .load(logo)
                        .into(holder.iconView);
            }
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        public void setSelectedPosition(int position) {
            // c receives the previous position and then the new one; both calls happen even when
            // the two are equal.
            int oldPosition = selectedPosition;
            selectedPosition = position;
            c(oldPosition);
            c(selectedPosition);
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView titleView;

            public ItemHolder(View itemView, int itemWidth) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.list_tabicon_item_iv);
                titleView = (TextView) itemView.findViewById(R.id.list_tabicon_item_tv);

                // Overrides the width in the inflated layout params, which exist because inflate
                // was given the parent.
                itemView.getLayoutParams().width = itemWidth;
            }
        }
    }

}
