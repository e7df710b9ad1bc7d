/*
 * Gson target for a detail response holding an asset, a list read from the "availability" key and
 * a recommendation cluster; the constructor sets only the asset.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Detail {
	@SerializedName("asset")
	private Asset mAsset;

	@SerializedName("availability")
	private List<VoDElement> mVoDElementList;

	@SerializedName("recommendationCluster")
	private Cluster mClusterRecommendation;

	public Detail(Asset asset) {
		mAsset = asset;
	}

	public Asset getAsset() {
		return mAsset;
	}

	public List<VoDElement> getVoDList() {
		return null;
	}

	public Cluster getClusterRecommendation() {
		return mClusterRecommendation;
	}
}
