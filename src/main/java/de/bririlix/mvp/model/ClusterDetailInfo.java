/*
 * Builds a local cluster with one ClusterElementDetailInfo, handing the asset and the
 * cinema-detail and shown-in-player flags straight through; its type always reads as LOCAL.
 */
package de.bririlix.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class ClusterDetailInfo extends Cluster {
	public ClusterDetailInfo(Asset asset, boolean isCinemaDetail, boolean shownInPlayer) {
		List<ClusterElement> newClusterElements = new ArrayList<>(1);
		newClusterElements.add(new ClusterElementDetailInfo(asset, isCinemaDetail, shownInPlayer));
		setElements(newClusterElements);
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
