/*
 * Cluster element holding an asset plus a mutable expanded flag, which starts false and changes
 * only through setExpanded.
 */
package de.bririlix.mvp.model;

public class ClusterElementDetailContent implements ClusterElement {
	private Asset mAsset;
	private boolean mExpanded;

	public ClusterElementDetailContent(Asset asset) {
		mAsset = asset;
	}

	public Asset getAsset() {
		return mAsset;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpanded(boolean expaned) {
		this.mExpanded = expaned;
	}
}
