/*
 * Cluster element bundling an asset, a VoDRxElement, a list of VoDAsset details and a provider
 * type, all fixed at construction. An expanded flag, which starts false, is its only mutable
 * state.
 */
package de.bririlix.mvp.model;

import java.util.List;

public class ClusterElementDetailVoDContent implements ClusterElement {
	private Asset mAsset;
	private VoDRxElement mVodElement;
	/**
	 * Kept as the caller's list reference, not copied.
	 */
	private List<VoDAsset> mDetails;
	private boolean mExpanded;
	private VoDElementType mVoDProvider;

	public ClusterElementDetailVoDContent(Asset asset, VoDRxElement voDElement, List<VoDAsset> details, VoDElementType voDProvider) {
		mAsset = asset;
		mVodElement = voDElement;
		mDetails = details;
		mVoDProvider = voDProvider;
	}

	public Asset getAsset() {
		return mAsset;
	}

	public List<VoDAsset> getDetails() {
		return mDetails;
	}

	public VoDElementType getVoDProvider() {
		return mVoDProvider;
	}

	public VoDRxElement getVodElement() {
		return mVodElement;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpanded(boolean expaned) {
		this.mExpanded = expaned;
	}
}
