/*
 * Holds six optional consent flags and levels and converts them to and from a positional list.
 * fromList reads indexes 0 to 5 in the order toList writes them, and equals and hashCode both work
 * on that list.
 */
package consent.host

data class HostAPIGranularStatus (
  val defaultConsent: Boolean?,
  val previousOptInAll: Boolean?,
  val purposeConsent: ConsentLevel?,
  val purposeLegInt: ConsentLevel?,
  val vendorConsent: ConsentLevel?,
  val vendorLegInt: ConsentLevel?
) {
  fun toList(): List<Any?> {
    return listOf(
      defaultConsent,
      previousOptInAll,
      purposeConsent,
      purposeLegInt,
      vendorConsent,
      vendorLegInt,
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is HostAPIGranularStatus) return false
    if (this === other) return true
    // Two instances are equal only when all six list entries match in order.
    return toList() == other.toList()
  }

  override fun hashCode(): Int = toList().hashCode()

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): HostAPIGranularStatus {
      pigeonVar_list.let {
        // A list shorter than six throws IndexOutOfBoundsException, and an element of the wrong
        // type throws ClassCastException, while null entries pass.
        val defaultConsent = pigeonVar_list[0] as Boolean?
      val previousOptInAll = pigeonVar_list[1] as Boolean?
      val purposeConsent = pigeonVar_list[2] as ConsentLevel?
      val purposeLegInt = pigeonVar_list[3] as ConsentLevel?
      val vendorConsent = pigeonVar_list[4] as ConsentLevel?
      val vendorLegInt = pigeonVar_list[5] as ConsentLevel?
      return HostAPIGranularStatus(defaultConsent, previousOptInAll, purposeConsent, purposeLegInt, vendorConsent, vendorLegInt)
      }
    }
  }
}
