package consent.host

/**
 * Represents GDPR consent data.
 *
 * @param uuid Uuid of the consent action.
 * @param tcData The IAB TC standard or Custom Vendors/Purposes TC data.
 * @param grants The non-IAB standard consent data.
 * @param euconsent IAB TCF Consent String.
 * @param acceptedCategories List of accepted categories IDs.
 * @param apply Specifies if gdpr applies or not.
 * @param consentStatus Decoded information of the consent strings
 * @param googleConsentMode Map confirming google consent values In/Out
 */
class GdprConsent (
  val uuid: String? = null,
  val tcData: Map<Any?, Any?>? = null,
  val grants: Map<Any?, Any?>? = null,
  val euconsent: String,
  val acceptedCategories: List<Any?>? = null,
  val apply: Boolean,
  val consentStatus: ConsentStatus? = null,
  val googleConsentMode: GoogleConsentMode? = null
)
{
  /**
   * Index 3 holds euconsent and index 5 holds apply. These are the only required fields, and
   * fromList reads them from the same positions.
   */
  fun toList(): List<Any?> {
    return listOf(
      uuid,
      tcData,
      grants,
      euconsent,
      acceptedCategories,
      apply,
      consentStatus,
      googleConsentMode,
    )
  }
  /**
   * The nested consentStatus and googleConsentMode are compared by value through deepEquals on the
   * field lists.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is GdprConsent) {
      return false
    }
    if (this === other) {
      return true
    }
    return HostAPIPigeonUtils.deepEquals(toList(), other.toList())  }
  override fun hashCode(): Int = toList().hashCode()
  override fun toString(): String = "HostAPIGDPRConsent(uuid=$uuid, tcData=$tcData, grants=$grants, euconsent=$euconsent, acceptedCategories=$acceptedCategories, apply=$apply, consentStatus=$consentStatus, googleConsentMode=$googleConsentMode)"
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): GdprConsent {
      val uuid = pigeonVar_list[0] as String?
      val tcData = pigeonVar_list[1] as Map<Any?, Any?>?
      val grants = pigeonVar_list[2] as Map<Any?, Any?>?
      val euconsent = pigeonVar_list[3] as String
      val acceptedCategories = pigeonVar_list[4] as List<Any?>?
      val apply = pigeonVar_list[5] as Boolean
      // This cast relies on the codec having already decoded tag 140 into a ConsentStatus.
      val consentStatus = pigeonVar_list[6] as ConsentStatus?
      val googleConsentMode = pigeonVar_list[7] as GoogleConsentMode?
      return GdprConsent(uuid, tcData, grants, euconsent, acceptedCategories, apply, consentStatus, googleConsentMode)
    }
  }
}
