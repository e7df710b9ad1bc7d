/*
 * Event carrying what a details screen needs: a media item, an optional asset, tracking data, and
 * flags for live, auto-start and forced opening. The shorter constructors delegate to the full
 * one, defaulting forceOpen to false and asset to null. All fields are final except visible, which
 * only setVisible changes.
 */
package de.bririlix.events;

import de.bririlix.lib.data.EPGPlayerMediaItem;
import de.bririlix.mvp.model.Asset;
import de.bririlix.tracking.DetailTracking;

import java.io.Serializable;

public class ShowDetailsEvent implements Serializable {

	/**
	 * A fixed value keeps the serialization version check stable when the class is recompiled.
	 * Serializing also requires the item, asset and tracking objects to be serializable at
	 * runtime.
	 */
	private static final long serialVersionUID = 5702898848789542283L;

	private final EPGPlayerMediaItem item;
	private final Asset asset;
	private final DetailTracking tracking;
	private final boolean live;
	private final boolean autoStart;
	private final boolean forceOpen;
	/**
	 * No constructor sets this field, so it starts false.
	 */
	private boolean visible;

	public ShowDetailsEvent(EPGPlayerMediaItem item, boolean live, boolean autoStart, DetailTracking tracking) {
		this(item, live, autoStart, tracking, false);
	}

	public ShowDetailsEvent(EPGPlayerMediaItem item,
	                        boolean live,
	                        boolean autoStart,
	                        DetailTracking tracking,
	                        boolean forceOpen) {
		this(item, null, live, autoStart, tracking, forceOpen);
	}

	public ShowDetailsEvent(EPGPlayerMediaItem item,
	                        Asset asset,
	                        boolean live,
	                        boolean autoStart,
	                        DetailTracking tracking,
	                        boolean forceOpen) {
		this.item = item;
		this.asset = asset;
		this.live = live;
		this.autoStart = autoStart;
		this.tracking = tracking;
		this.forceOpen = forceOpen;
	}

	public EPGPlayerMediaItem getItem() {
		return item;
	}

	public Asset getAsset() {
		return asset;
	}

	public DetailTracking getTracking() {
		return tracking;
	}

	public boolean isLive() {
		return live;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
