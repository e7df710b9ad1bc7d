/*
 * Stateless marker element; only its type distinguishes it within a cluster.
 */
package de.bririlix.mvp.model;

public class ClusterElementDetailDivider implements ClusterElement {}
