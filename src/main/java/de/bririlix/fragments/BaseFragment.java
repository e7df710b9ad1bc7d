/*
 * Abstract base for content sections that show EPG channels, giving subclasses the settings
 * singleton, a refresh flag and the channel list. Its default filter keeps a channel only when its
 * broadcast list is non-null and non-empty, so empty channels drop out.
 */
package de.bririlix.fragments;

import de.bririlix.data.DOEPGGridChannel;
import de.bririlix.utils.Settings;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * A section that shows loaded EPG channels: the settings it reads, its channels, whether to load them again when it
 * is shown, and its ads, which go with its view.
 */
public abstract class BaseFragment extends ContentFragment {
    protected final Settings settings = Settings.getInstance();
    protected boolean mRefreshData;
    protected List<DOEPGGridChannel> epgChannels;

    /** The channels shown: those with shows on the day. */
    protected Predicate<DOEPGGridChannel> getChannelFilter() {
        return channel -> channel.getBroadcastList() != null && !channel.getBroadcastList().isEmpty();
    }

    public void destroyAds() {
    }

    @Override
    public void onDestroyView() {
        // The ad hook runs before the superclass tears down the view.
        destroyAds();
        super.onDestroyView();
    }

    public abstract String getScreenName();

    public abstract String getScreenCategory();
}
