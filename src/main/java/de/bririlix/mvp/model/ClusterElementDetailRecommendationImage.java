/*
 * Cluster element that only holds the asset passed to its constructor.
 */
package de.bririlix.mvp.model;

public class ClusterElementDetailRecommendationImage implements ClusterElement {
	private Asset mAsset;

	public ClusterElementDetailRecommendationImage(Asset asset) {
		mAsset = asset;
	}

	public Asset getAsset() {
		return mAsset;
	}
}
