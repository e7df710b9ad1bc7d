/*
 * Immutable element with four final f_2 slots, any of which may be null; ClusterOutbrainAds fills
 * them from list positions 0 to 3.
 */
package de.bririlix.mvp.model;

import com.outbrain.OBSDK.a.f_2;

public final class ClusterElementOutbrainAds implements ClusterElement {
	private final f_2 ad1Large;
	private final f_2 ad2Small;
	private final f_2 ad3Small;
	private final f_2 ad4Large;

	public ClusterElementOutbrainAds(f_2 ad1Large, f_2 ad2Small, f_2 ad3Small, f_2 ad4Large) {
		this.ad1Large = ad1Large;
		this.ad2Small = ad2Small;
		this.ad3Small = ad3Small;
		this.ad4Large = ad4Large;
	}

	/**
	 * True when at least one slot is filled. For example, only ad3Small set gives true, and all
	 * four null gives false.
	 */
	public final boolean containsAds() {
		return ad1Large != null || ad2Small != null || ad3Small != null || ad4Large != null;
	}

	public final f_2 getAd1Large() {
		return this.ad1Large;
	}

	public final f_2 getAd2Small() {
		return this.ad2Small;
	}

	public final f_2 getAd3Small() {
		return this.ad3Small;
	}

	public final f_2 getAd4Large() {
		return this.ad4Large;
	}
}
