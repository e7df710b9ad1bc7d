/*
 * Cluster element exposing one asset through AssetElement and FavoriteElement, plus two final
 * flags. It keeps no favorite state of its own: getFavoriteType and setFavoriteType go straight to
 * the asset, so a change lands on that shared asset object.
 */
package de.bririlix.mvp.model;

import de.bririlix.lib.enums.EFavoriteType;

public final class ClusterElementDetailSocial implements ClusterElement, AssetElement, FavoriteElement {
	private final Asset asset;
	private final boolean isCinemaDetail;
	private final boolean isShownInPlayer;

	public ClusterElementDetailSocial(Asset asset, boolean isCinemaDetail, boolean isShownInPlayer) {
		this.asset = asset;
		this.isCinemaDetail = isCinemaDetail;
		this.isShownInPlayer = isShownInPlayer;
	}

	public final Asset getAsset() {
		return asset;
	}

	/**
	 * Needs a non-null asset, since the interface methods below dereference it directly.
	 */
	@Override
	public String getAssetId() {
		return asset.getAssetId();
	}

	@Override
	public EFavoriteType getFavoriteType() {
		EFavoriteType favoriteType = asset.getFavoriteType();
		return favoriteType;
	}

	@Override
	public TeaserType getTeaserType() {
		return asset.getAssetType();
	}

	public final boolean isCinemaDetail() {
		return isCinemaDetail;
	}

	public final boolean isShownInPlayer() {
		return isShownInPlayer;
	}

	@Override
	public void setFavoriteType(EFavoriteType favoriteType) {
		asset.setFavoriteType(favoriteType);
	}
}
