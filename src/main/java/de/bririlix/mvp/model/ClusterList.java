/*
 * Gson target for a JSON object whose "cluster" key holds the list of clusters.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClusterList {
	@SerializedName("cluster")
	private List<Cluster> mCluster;

	public List<Cluster> getCluster() {
		return mCluster;
	}
}
