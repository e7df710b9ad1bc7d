/*
 * Local cluster wrapping up to four f_2 values in one ClusterElementOutbrainAds. getElements is
 * overridden to return that one-item list, so setElements has no effect on what this cluster
 * exposes.
 */
package de.bririlix.mvp.model;

import com.outbrain.OBSDK.a.f_2;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

//objekt für ad_cluster
public final class ClusterOutbrainAds extends Cluster {
	private final List<ClusterElementOutbrainAds> outbrainAds;

	public ClusterOutbrainAds(ArrayList<f_2> ads) {
		super();
		// getOrNull gives null past the end of the list. For example, two values fill slots one
		// and two and leave three and four null.
		this.outbrainAds = CollectionsKt.listOf(new ClusterElementOutbrainAds(
		  ads != null ? CollectionsKt.getOrNull(ads, 0) : null,
		  ads != null ? CollectionsKt.getOrNull(ads, 1) : null,
		  ads != null ? CollectionsKt.getOrNull(ads, 2) : null,
		  ads != null ? CollectionsKt.getOrNull(ads, 3) : null
		));
	}

	public final boolean containsAds() {
		ClusterElementOutbrainAds obAdElement = CollectionsKt.getOrNull(outbrainAds, 0);
		return obAdElement != null ? obAdElement.containsAds() : false;
	}

	@Override public List<ClusterElement> getElements() {
		return (List<ClusterElement>) (List) outbrainAds;
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
