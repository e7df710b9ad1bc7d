/*
 * The fixed set of drawer menu entries. Each ties to a string resource id for its title and
 * carries mutable state: whether it is the current entry, and a favourite count.
 */
package de.bririlix.data.menu;

import de.bririlix.R;

public enum DrawerMenuItem {

    TV_OVERVIEW(R.string.menu_tv_overview),
    SOCIAL_RANKING(R.string.menu_trending),
    CINEMA(R.string.menu_cinema),
    FAVORITES(R.string.menu_favorites),
    HIGHLIGHTS(R.string.menu_start),
    PROGRAM(R.string.menu_program),
    TIPS(R.string.menu_tips),
    MEDIALIB(R.string.menu_medialib),
    PREMIUM(R.string.menu_live),
    SEARCH(R.string.menu_search),
    MYCHANNELS(R.string.menu_my_channels),
    MYACCOUNT(R.string.menu_my_account),
    /**
     * Uses title id 0 in place of a string resource, so getTitleId gives no resource that can be
     * looked up for this entry.
     */
    LOGINOUT(0),
    IMPRINT(R.string.menu_imprint),
    PRIVACY(R.string.menu_privacy);

    private final int mTitleId;
    /**
     * Enum constants are single shared instances, so these fields act as global state: a value set
     * anywhere is seen everywhere until it is set again.
     */
    private boolean mIsCurrent;
    private int mFavCount;

    DrawerMenuItem(final int titleId) {
        mTitleId = titleId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public boolean isIsCurrent() {
        return mIsCurrent;
    }

    public void setIsCurrent(final boolean isCurrent) {
        mIsCurrent = isCurrent;
    }

    public int getFavCount() {
        return mFavCount;
    }

    public void setFavCount(final int favCount) {
        mFavCount = favCount;
    }
}
