/*
 * Builds a local cluster with one ClusterElementDetailVoDContent, which keeps the asset, the VoD
 * element, the detail list and the provider type exactly as passed; its type always reads as
 * LOCAL.
 */
package de.bririlix.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class ClusterDetailVoDContent extends Cluster {
	public ClusterDetailVoDContent(Asset asset, VoDRxElement voDElement, List<VoDAsset> details, VoDElementType voDProvider) {
		List<ClusterElement> newClusterElements = new ArrayList<>(1);
		newClusterElements.add(new ClusterElementDetailVoDContent(asset, voDElement, details, voDProvider));
		setElements(newClusterElements);
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}


}
