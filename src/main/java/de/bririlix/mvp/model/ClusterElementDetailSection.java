/*
 * Cluster element holding an asset, two fixed content flags and a mutable selected position.
 */
package de.bririlix.mvp.model;

public class ClusterElementDetailSection implements ClusterElement {
	private Asset mAsset;
	private boolean mHasContent;
	private boolean mHasDetailsOrCast;
	/**
	 * -1 means no position has been selected yet; setSelectedPosition replaces it with any int,
	 * without range checks.
	 */
	private int mSelectedPosition = -1;

	public ClusterElementDetailSection(Asset asset, boolean hasContent, boolean hasDetailsOrCast) {
		mAsset = asset;
		mHasContent = hasContent;
		mHasDetailsOrCast = hasDetailsOrCast;
	}

	public Asset getAsset() {
		return mAsset;
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	public boolean hasContent() { return mHasContent; }

	public boolean hasDetailsOrCast() { return mHasDetailsOrCast; }

	public void setSelectedPosition(int position) { mSelectedPosition = position; }
}
