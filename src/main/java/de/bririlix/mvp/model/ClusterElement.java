/*
 * Method-less marker type for the items that a cluster's element list holds.
 */
package de.bririlix.mvp.model;

public interface ClusterElement {}
