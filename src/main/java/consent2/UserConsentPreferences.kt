/*
 * Bundles a consent status with an optional, nullable set of consent categories.
 */
package consent2

data class UserConsentPreferences constructor (
    val consentStatus: ConsentStatus,
    val consentCategories: Set<ConsentCategory>?
)
