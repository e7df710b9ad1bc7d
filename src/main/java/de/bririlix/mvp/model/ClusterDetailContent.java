/*
 * Builds a local cluster with a single ClusterElementDetailContent for the given asset; its type
 * always reads as LOCAL.
 */
package de.bririlix.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class ClusterDetailContent extends Cluster {
	public ClusterDetailContent(Asset asset) {
		List<ClusterElement> newClusterElements = new ArrayList<>(1);
		newClusterElements.add(new ClusterElementDetailContent(asset));
		setElements(newClusterElements);
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
