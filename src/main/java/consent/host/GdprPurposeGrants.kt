package consent.host

/**
 * Represents vendors and purposes consent.
 *
 * @param granted Check if a vendor has been granted consent.
 * @param purposeGrants If non-IAB purposes were granted or not.
 */
class GdprPurposeGrants (
  val granted: Boolean,
  val purposeGrants: Map<Any?, Any?>? = null
)
{
  /**
   * granted is stored at index 0 and purposeGrants at index 1. fromList must read them back at the
   * same indexes.
   */
  fun toList(): List<Any?> {
    return listOf(
      granted,
      purposeGrants,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is GdprPurposeGrants) {
      return false
    }
    if (this === other) {
      return true
    }
    return HostAPIPigeonUtils.deepEquals(toList(), other.toList())  }
  override fun hashCode(): Int = toList().hashCode()
  override fun toString(): String = "HostAPIGDPRPurposeGrants(granted=$granted, purposeGrants=$purposeGrants)"
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): GdprPurposeGrants {
      // A null granted throws on this non-null cast.
      val granted = pigeonVar_list[0] as Boolean
      val purposeGrants = pigeonVar_list[1] as Map<Any?, Any?>?
      return GdprPurposeGrants(granted, purposeGrants)
    }
  }
}
