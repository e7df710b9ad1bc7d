/*
 * Cluster entry with a next page URL, an optional recording filter and a loaded flag.
 */
package de.bririlix.mvp.model

class ClusterElementLazyLoad(
        val nextPageUrl: String,
        val recordingFilter: String?,
        var lazyLoaded: Boolean = false
): ClusterElement
