/*
 * Final element with no fields; its type alone carries meaning.
 */
package de.bririlix.mvp.model;

public final class ClusterElementFavoritesInfo implements ClusterElement {}
