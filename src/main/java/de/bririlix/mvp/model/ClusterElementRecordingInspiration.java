package de.bririlix.mvp.model;

/**
 * Marker cluster element for the recording inspiration.
 */
public final class ClusterElementRecordingInspiration implements ClusterElement {
}
