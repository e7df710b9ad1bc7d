/*
 * Holds the net segment numbers and cohort ids that were entered or exited, as an immutable value
 * where each record call returns a new copy. Entries and exits of the same id cancel out, so an id
 * built up from the empty state sits in at most one of each entry/exit pair.
 */
package app.enrichment

import com.welredor.android.EventProperties

data class EntryExitAggregations(
    val segmentEntry: Set<Int> = emptySet(),
    val segmentExit: Set<Int> = emptySet(),
    val cohortEntry: Set<String> = emptySet(),
    val cohortExit: Set<String> = emptySet()
) {
    // An entry cancels a pending exit of the same id instead of being recorded.
    fun recordEntry(cohortId: String): EntryExitAggregations {
        // Non-numeric ids give null and are tracked only in the cohort sets: "abc" never touches
        // segmentEntry or segmentExit.
        val segmentNumber = cohortId.toIntOrNull()
        // Mutable copies leave this instance unchanged, so earlier states already emitted stay
        // valid.
        val nextSegmentEntries = segmentEntry.toMutableSet()
        val nextSegmentExits = segmentExit.toMutableSet()
        val nextCohortEntries = cohortEntry.toMutableSet()
        val nextCohortExits = cohortExit.toMutableSet()

        if (cohortId in cohortExit) {
            nextCohortExits.remove(cohortId)
        } else {
            nextCohortEntries.add(cohortId)
        }

        // A null number is never in the set, so it reaches the null check and changes nothing.
        // After an exit of 3, an entry of 3 leaves 3 in neither segment set.
        if (segmentExit.contains(segmentNumber)) {
            nextSegmentExits.remove(segmentNumber)
        } else if (segmentNumber != null) {
            nextSegmentEntries.add(segmentNumber)
        }

        return EntryExitAggregations(
            segmentEntry = nextSegmentEntries,
            segmentExit = nextSegmentExits,
            cohortEntry = nextCohortEntries,
            cohortExit = nextCohortExits
        )
    }

    // An exit cancels a pending entry of the same id instead of being recorded.
    fun recordExit(cohortId: String): EntryExitAggregations {
        val segmentNumber = cohortId.toIntOrNull()
        val nextSegmentEntries = segmentEntry.toMutableSet()
        val nextSegmentExits = segmentExit.toMutableSet()
        val nextCohortEntries = cohortEntry.toMutableSet()
        val nextCohortExits = cohortExit.toMutableSet()

        // The segment and cohort blocks are independent of each other, so their order here does
        // not matter.
        if (segmentEntry.contains(segmentNumber)) {
            nextSegmentEntries.remove(segmentNumber)
        } else if (segmentNumber != null) {
            nextSegmentExits.add(segmentNumber)
        }
        if (cohortId in cohortEntry) {
            nextCohortEntries.remove(cohortId)
        } else {
            nextCohortExits.add(cohortId)
        }

        return EntryExitAggregations(
            segmentEntry = nextSegmentEntries,
            segmentExit = nextSegmentExits,
            cohortEntry = nextCohortEntries,
            cohortExit = nextCohortExits
        )
    }

    /**
     * Empty sets still produce empty lists under their keys rather than omitted keys.
     */
    fun toEventProperties(): EventProperties = EventProperties.from(
        "SegmentEntry" to segmentEntry.toList(),
        "SegmentExit" to segmentExit.toList(),
        "CohortEntry" to cohortEntry.toList(),
        "CohortExit" to cohortExit.toList()
    )
}
