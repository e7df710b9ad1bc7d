/*
 * Menu entries, each bundling a view id resource, a label string resource and an icon resource;
 * the getters hand these ids out unchanged.
 */
package de.bririlix.enums;

import de.bririlix.R;

public enum MenuElement {
	/**
	 * A 0 in any slot means no resource is set, as Android never assigns 0 as a resource id;
	 * OVERVIEW, for example, has an id and a label but no icon.
	 */
	OVERVIEW(R.id.menu_overview, R.string.menu_overview, 0),
	HIGHLIGHTS(0, R.string.menu_highlights, R.drawable.selector_menu_highlights_icon),
	EPG(0, R.string.menu_epg, R.drawable.selector_menu_epg_icon),
	CHANNEL(0, R.string.menu_channel, R.drawable.selector_menu_channel_icon),
	LIVETV(0, R.string.menu_livetv, R.drawable.selector_menu_livetv_icon),
	FAVORITES(R.id.menu_favorites, R.string.menu_favorites, R.drawable.selector_menu_favorites_icon),
	LIBRARY(0, R.string.menu_library, R.drawable.selector_menu_medialib_icon),
	CINEMA(R.id.menu_cinema, R.string.menu_cinema, R.drawable.selector_menu_cinema_icon),
	SEARCH(0, R.string.menu_search, 0),
	PREMIUM(R.id.menu_premium, R.string.menu_premium, 0),
	MYCHANNELS(R.id.menu_mychannel, R.string.menu_my_channels, 0),
	MYACCOUNT(R.id.menu_myaccount, R.string.menu_my_account, 0),
	/**
	 * LOGINOUT is the only entry with all three slots at 0, so none of its getters returns a
	 * usable resource.
	 */
	LOGINOUT(0, 0, 0),
	SETTINGS(R.id.menu_settings, R.string.menu_settings, 0),
	IMPRINT(R.id.menu_imprint, R.string.menu_imprint, 0),
	PRIVACY(R.id.menu_privacy, R.string.menu_privacy, 0);

	private final int mIconResId;
	private final int mIdResId;
	private final int mTextResId;

	MenuElement(final int idResId, final int textResId, final int iconResId) {
		this.mIdResId = idResId;
		this.mTextResId = textResId;
		this.mIconResId = iconResId;
	}

	public int getIconResId() {
		return this.mIconResId;
	}

	public int getIdResId() {
		return this.mIdResId;
	}

	public int getTextResId() {
		return this.mTextResId;
	}
}
