/*
 * Wraps one ad as a locally built cluster whose single element is a ClusterElementAdBanner
 * carrying the same ad and a top-margin flag; the one-argument constructor defaults that flag to
 * true.
 */
package de.bririlix.mvp.model;

import de.bririlix.data.Ad;

import java.util.ArrayList;
import java.util.List;

//objekt für ad_cluster
public class ClusterAdBanner extends Cluster {
	private Ad mAd;

	public ClusterAdBanner(Ad ad) {
		this(ad, true);
	}

	public ClusterAdBanner(Ad ad, boolean topMargin) {
		this.mAd = ad;

		List<ClusterElement> ads = new ArrayList<>(1);
		ads.add(new ClusterElementAdBanner(ad, topMargin));
		setElements(ads);
	}

	/**
	 * Requires the exact class, then equal inherited fields, then an equal ad (or both null);
	 * hashCode mixes in the ad the same way.
	 */
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		} else if(obj == null || ClusterAdBanner.class != obj.getClass()) {
			return false;
		} else if(!super.equals(obj)) {
			return false;
		} else {
			ClusterAdBanner that = (ClusterAdBanner) obj;
			return mAd != null ? mAd.equals(that.mAd) : that.mAd == null;
		}
	}

	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (mAd != null ? mAd.hashCode() : 0);
		return result;
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
