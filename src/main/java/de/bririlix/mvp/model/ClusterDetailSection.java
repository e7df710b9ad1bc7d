/*
 * Builds a local cluster with one ClusterElementDetailSection, passing the asset and the
 * has-content and has-details-or-cast flags through unchanged; its type always reads as LOCAL.
 */
package de.bririlix.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class ClusterDetailSection extends Cluster {
	public ClusterDetailSection(Asset asset, boolean hasContent, boolean hasDetailsOrCast) {
		List<ClusterElement> newClusterElements = new ArrayList<>(1);
		newClusterElements.add(new ClusterElementDetailSection(asset, hasContent, hasDetailsOrCast));
		setElements(newClusterElements);
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
