/*
 * Bundles optional gdpr, ccpa and web consent values and maps them to and from a three-entry list
 * in that order, with equality and hashing based on the list.
 */
package consent.host

data class HostAPISPConsent (
  val gdpr: GdprConsent? = null,
  val ccpa: CcpaConsent? = null,
  val webConsents: String? = null
) {
  fun toList(): List<Any?> {
    return listOf(
      gdpr,
      ccpa,
      webConsents,
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is HostAPISPConsent) return false
    if (this === other) return true
    return toList() == other.toList()
  }

  override fun hashCode(): Int = toList().hashCode()

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): HostAPISPConsent {
      pigeonVar_list.let {
        // The index order must match toList, and null entries give null fields.
        val gdpr = pigeonVar_list[0] as GdprConsent?
      val ccpa = pigeonVar_list[1] as CcpaConsent?
      val webConsents = pigeonVar_list[2] as String?
      return HostAPISPConsent(gdpr, ccpa, webConsents)
      }
    }
  }
}
