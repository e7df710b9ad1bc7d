/*
 * Declares a ClusterElement with no data; only its type tells it apart from other cluster
 * elements.
 */
package de.bririlix.mvp.model;

public class ClusterElementAboutRecordings implements ClusterElement {
}
