/*
 * Cluster element that only holds the asset given to its constructor.
 */
package de.bririlix.mvp.model;

public class ClusterElementDetailCast implements ClusterElement {
	private Asset mAsset;

	public ClusterElementDetailCast(Asset asset) {
		mAsset = asset;
	}

	public Asset getAsset() {
		return mAsset;
	}
}
