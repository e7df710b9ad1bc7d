package consent2

// Available ConsentManagementPolicyTypes.
enum class ConsentPolicyType(val label: String) {

    // The EU protection law policy.
    GDPR("gdpr") {
        override fun createPolicy(userConsentPreferences: UserConsentPreferences) =
            GdprPolicy(userConsentPreferences)
    },
    // The CA protection law policy.
    CCPA("ccpa") {
        override fun createPolicy(userConsentPreferences: UserConsentPreferences) =
            CcpaPolicy(userConsentPreferences)
    },

    // Policy will be defined by the user, and assigned via setCustomPolicy(..)
    CUSTOM("custom") {
        // Shared by every caller, since an enum constant is a single instance; null until one is
        // assigned.
        var customPolicy: ConsentManagementPolicy? = null
        // Throws when no custom policy is set. Otherwise the same instance is returned each call,
        // re-enforced with the latest preferences.
        override fun createPolicy(userConsentPreferences: UserConsentPreferences): ConsentManagementPolicy {
            // Return the custom policy after enforcing it.
            customPolicy?.let { policy ->
                policy.enforce(userConsentPreferences)
                return policy
            }

            // If a user attempts to create a custom policy without ensuring one has been assigned
            // then throw an exception.
            throw Exception("Custom policy must have a ConsentManagementPolicy assigned. Ensure you have set one using setCustomPolicy(..)")
        }
    };

    /**
     * Each constant builds its own policy from the preferences.
     */
    abstract fun createPolicy(userConsentPreferences: UserConsentPreferences): ConsentManagementPolicy
}
