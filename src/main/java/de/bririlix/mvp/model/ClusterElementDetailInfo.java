/*
 * Cluster element holding an asset and two flags. Through AssetElement it exposes the asset's id
 * and type, and returns null for both when the asset is null.
 */
package de.bririlix.mvp.model;

public class ClusterElementDetailInfo implements ClusterElement, AssetElement {
	private Asset mAsset;
	private final boolean mIsCinemaDetail;
	private boolean mShownInPlayer;

	public ClusterElementDetailInfo(Asset asset, boolean isCinemaDetail, boolean shownInPlayer) {
		mAsset = asset;
		mIsCinemaDetail = isCinemaDetail;
		mShownInPlayer = shownInPlayer;
	}

	public Asset getAsset() {
		return mAsset;
	}

	@Override
	public String getAssetId() {
		return mAsset != null ? mAsset.getAssetId() : null;
	}

	@Override
	public TeaserType getTeaserType() {
		// The asset's own type serves as the teaser type.
		return mAsset != null ? mAsset.getAssetType() : null;
	}

	public boolean isCinemaDetail() {
		return mIsCinemaDetail;
	}

	public boolean isShownInPlayer() {
		return mShownInPlayer;
	}
}
