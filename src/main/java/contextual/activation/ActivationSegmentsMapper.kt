/*
 * Filters each ad server's configured reaction segments down to those the user belongs to. Integer
 * segment IDs become strings, and for dfp and appnexus_adserver only the CLM activations are added
 * before filtering.
 */
package contextual.activation

import B6.ClmActivations
import com.welredor.android.config.api.model.Reaction

class ActivationSegmentsMapper {

    // Keeps only those activation segments that are also among the user's cohorts.
    fun mapActivations(
        cActivations: Map<String, Reaction>,
        clmCohorts: List<String>,
        clmActivations: ClmActivations,
        cohorts: List<String>
    ): Map<String, List<String>> {
        // The allowed set is cohorts plus clmCohorts, and intersect also drops duplicates:
        // segments [3, 3, 7] with cohorts ["3"] give ["3"].
        return cActivations.mapValues { (adServer, reactions) ->
            when (adServer) {
                "dfp" -> reactions.segments
                    .map(Int::toString)
                    .plus(clmActivations.dfpActivations())
                    .intersect(cohorts.plus(clmCohorts).toSet())
                    .toList()
                "appnexus_adserver" -> reactions.segments
                    .map(Int::toString)
                    .plus(clmActivations.appNexusActivations())
                    .intersect(cohorts.plus(clmCohorts).toSet())
                    .toList()
                else -> reactions.segments
                    .map(Int::toString)
                    .intersect(cohorts.plus(clmCohorts).toSet())
                    .toList()
            }
        }
    }
}
