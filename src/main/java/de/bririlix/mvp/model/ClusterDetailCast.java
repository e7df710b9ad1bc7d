/*
 * Builds a local cluster holding exactly one ClusterElementDetailCast for the given asset; its
 * type reads as LOCAL whatever setClusterType stored.
 */
package de.bririlix.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class ClusterDetailCast extends Cluster {
	public ClusterDetailCast(Asset asset) {
		List<ClusterElement> newClusterElements = new ArrayList<>(1);
		newClusterElements.add(new ClusterElementDetailCast(asset));
		setElements(newClusterElements);
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
