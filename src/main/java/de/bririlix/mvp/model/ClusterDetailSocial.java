/*
 * Builds a local cluster whose element list is a one-item Kotlin listOf holding a
 * ClusterElementDetailSocial; its type always reads as LOCAL.
 */
package de.bririlix.mvp.model;

import kotlin.collections.CollectionsKt;

public final class ClusterDetailSocial extends Cluster {
	public ClusterDetailSocial(Asset asset, boolean isCinemaDetail, boolean isShownInPlayer) {
		setElements(CollectionsKt.listOf(new ClusterElementDetailSocial(asset, isCinemaDetail, isShownInPlayer)));
	}

	@Override
	public ClusterType getClusterType() {
		return ClusterType.LOCAL;
	}
}
