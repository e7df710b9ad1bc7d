package de.bririlix.mvp.model;

/**
 * Marker cluster element for the recording link.
 */
public final class ClusterElementRecordingLink implements ClusterElement {
}
