/*
 * Builds a local cluster with one ClusterElementDetailVoDProvider for each VoD element that names
 * a provider type.
 */
package de.bririlix.mvp.model;

import java.util.ArrayList;
import java.util.List;

public class ClusterDetailVoDProvider extends Cluster {
	public ClusterDetailVoDProvider(Asset asset, List<VoDElement> vodElementList) {
		List<ClusterElement> newClusterElements = new ArrayList<>();
		// A null or empty list leaves an empty, non-null element list, and elements whose provider
		// type is null are dropped.
		if(vodElementList != null && vodElementList.size() > 0) {
			for(VoDElement vodElement : vodElementList) {
				if(vodElement.getProviderType() != null) {
					newClusterElements.add(new ClusterElementDetailVoDProvider(asset, vodElement));
				}
			}
		}
		setElements(newClusterElements);
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}

}
