/*
 * Builds a local cluster containing one field-less ClusterElementDetailDivider and no asset; its
 * type always reads as LOCAL.
 */
package de.bririlix.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class ClusterDetailDivider extends Cluster {
	public ClusterDetailDivider() {
		List<ClusterElement> clusterElements = new ArrayList<>(1);
		clusterElements.add(new ClusterElementDetailDivider());
		setElements(clusterElements);
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
