/*
 * Keeps the two activation lists private and hands each out, unchanged and in order, through an
 * accessor named for its ad server.
 */
package B6

/**
 * The activations that the classification models gave, per ad server: GAM's (dfp) and Xandr's
 * (appnexus), as in the segmentation response.
 */
data class ClmActivations(private val gam: List<String>, private val xandr: List<String>) {
    fun dfpActivations(): List<String> = gam

    fun appNexusActivations(): List<String> = xandr
}
