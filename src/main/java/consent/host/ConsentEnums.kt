/*
 * Integer-coded enumerations for the consent domain, campaign, message type and language, consent
 * level, user action and consent-mode setting, each decodable through its companion's ofRaw.
 */
package consent.host

// The enums of the consent messages. Each travels as its raw value, which is its position in the
// Dart enum; ofRaw gives null for an unknown value.

enum class ConsentDomain(val raw: Int) {
  GDPR(0),
  CCPA(1);

  companion object {
    /**
     * Scans values() in declaration order and returns the first entry whose raw matches, so
     * ofRaw(1) gives CCPA and ofRaw(2) gives null.
     */
    fun ofRaw(raw: Int): ConsentDomain? = values().firstOrNull { it.raw == raw }
  }
}

enum class CampaignType(val raw: Int) {
  GDPR(0),
  CCPA(1);

  companion object {
    fun ofRaw(raw: Int): CampaignType? = values().firstOrNull { it.raw == raw }
  }
}

enum class HostAPIMessageType(val raw: Int) {
  MOBILE(0),
  OTT(1);

  companion object {
    fun ofRaw(raw: Int): HostAPIMessageType? = values().firstOrNull { it.raw == raw }
  }
}

/** How much of the purposes or vendors a granular status covers. */
enum class ConsentLevel(val raw: Int) {
  ALL(0),
  SOME(1),
  NONE(2);

  companion object {
    /**
     * Codes follow declaration order: 0 is ALL, 1 SOME, 2 NONE; anything else decodes to null.
     */
    fun ofRaw(raw: Int): ConsentLevel? = values().firstOrNull { it.raw == raw }
  }
}

enum class ConsentActionType(val raw: Int) {
  ACCEPT_ALL(0),
  REJECT_ALL(1),
  SAVE_AND_EXIT(2),
  SHOW_OPTIONS(3),
  DISMISS(4);

  companion object {
    /**
     * ofRaw(3) yields SHOW_OPTIONS; any code outside 0 to 4 yields null.
     */
    fun ofRaw(raw: Int): ConsentActionType? = values().firstOrNull { it.raw == raw }
  }
}

enum class HostAPIMessageLanguage(val raw: Int) {
  ENGLISH(0),
  GERMAN(1);

  companion object {
    fun ofRaw(raw: Int): HostAPIMessageLanguage? = values().firstOrNull { it.raw == raw }
  }
}

/** The four settings of GoogleConsentMode. */
enum class GoogleConsentType(val raw: Int) {
  AD_STORAGE(0),
  ANALYTICS_STORAGE(1),
  AD_USER_DATA(2),
  AD_PERSONALIZATION(3);

  companion object {
    fun ofRaw(raw: Int): GoogleConsentType? = values().firstOrNull { it.raw == raw }
  }
}
