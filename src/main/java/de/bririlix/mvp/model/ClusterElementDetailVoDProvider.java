/*
 * Cluster element tying an asset to one VoD element, with a selected flag that starts false and
 * changes through setSelected.
 */
package de.bririlix.mvp.model;

public class ClusterElementDetailVoDProvider implements ClusterElement {
	private Asset mAsset;
	private VoDElement mVoDElement;
	private boolean mSelected;

	public ClusterElementDetailVoDProvider(Asset asset, VoDElement vodElement) {
		mAsset = asset;
		mVoDElement = vodElement;
	}

	public Asset getAsset() {
		return mAsset;
	}

	public VoDElement getVoDElement() {
		return mVoDElement;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}
}
