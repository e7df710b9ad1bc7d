package de.bririlix.mvp.model;

//anzeige klasse des clusters 
public enum ClusterType {
	/**
	 * LOCAL is returned by every cluster built in code in this package.
	 */
	STANDARD,
	LIVE_BROADCAST,
	GUIDED_SEARCH,
	VARIABLE_HEIGHT,
	LOCAL;
}
