/*
 * Builds a local cluster with one ClusterElementDetailRecommendationImage for the asset and takes
 * the cluster title from the given text; its type reads as LOCAL.
 */
package de.bririlix.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class ClusterDetailRecommendationImage extends Cluster {
	public ClusterDetailRecommendationImage(String title, Asset asset) {
		List<ClusterElement> clusters = new ArrayList<>(1);
		clusters.add(new ClusterElementDetailRecommendationImage(asset));

		setElements(clusters);
		setTitle(title);
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
