/*
 * Ad placement types, each bound to a fixed camel-case config name that getConfigName returns
 * unchanged; for example, SEARCH yields "search".
 */
package de.bririlix.ads;

public enum AppNexusAdType {
	BROADCAST_DETAIL("broadcastDetail"),
	CHANNEL_DETAIL("channelDetail"),
	CHANNEL_OVERVIEW("channelOverview"),
	CINEMA_DETAIL("cinemaDetail"),
	CINEMA_OVERVIEW("cinemaOverview"),
	GALLERY("gallery"),
	GRID_LIVE("gridLive"),
	HIGHLIGHTS("highlights"),
	HOME("home"),
	MEDIA("media"),
	SEARCH("search");

	AppNexusAdType(final String configName) {
		this.configName = configName;
	}

	private final String configName;

	public final String getConfigName() {
		return this.configName;
	}
}
