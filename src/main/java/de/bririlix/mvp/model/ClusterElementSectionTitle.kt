package de.bririlix.mvp.model

/**
 * showSorting defaults to false, so sorting is shown only when asked for.
 */
class ClusterElementSectionTitle(
        val sectionTitle: String,
        val sectionFilter: String,
        val showSorting: Boolean = false
): ClusterElement
