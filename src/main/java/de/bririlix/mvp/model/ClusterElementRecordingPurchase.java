package de.bririlix.mvp.model;

/**
 * Marker cluster element for the recording purchase.
 */
public final class ClusterElementRecordingPurchase implements ClusterElement {
}
