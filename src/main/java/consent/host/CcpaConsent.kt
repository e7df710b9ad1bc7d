package consent.host

/**
 * Represents CCPA consent data.
 *
 * @param uuid Uuid of the consent action.
 * @param rejectedCategories List of rejected categories IDs.
 * @param rejectedVendors List of rejected vendors IDs.
 * @param status Status of the consent.
 * @param uspstring Iab CCPA (US Privacy) string.
 * @param apply Specifies if ccpa applies or not.
 */
class CcpaConsent (
  val uuid: String? = null,
  val rejectedCategories: List<Any?>? = null,
  val rejectedVendors: List<Any?>? = null,
  val status: String? = null,
  val uspstring: String,
  val apply: Boolean
)
{
  /**
   * Field order here is the wire format, and it must match the indexes used in fromList. For
   * example, uspstring sits at index 4 and apply at index 5.
   */
  fun toList(): List<Any?> {
    return listOf(
      uuid,
      rejectedCategories,
      rejectedVendors,
      status,
      uspstring,
      apply,
    )
  }
  /**
   * Equality compares the serialized field lists deeply, so two instances with equal lists and
   * maps count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is CcpaConsent) {
      return false
    }
    if (this === other) {
      return true
    }
    return HostAPIPigeonUtils.deepEquals(toList(), other.toList())  }
  override fun hashCode(): Int = toList().hashCode()
  override fun toString(): String = "HostAPICCPAConsent(uuid=$uuid, rejectedCategories=$rejectedCategories, rejectedVendors=$rejectedVendors, status=$status, uspstring=$uspstring, apply=$apply)"
  companion object {
    /**
     * A list shorter than six entries throws IndexOutOfBoundsException. A null uspstring or apply
     * throws on the non-null casts.
     */
    fun fromList(pigeonVar_list: List<Any?>): CcpaConsent {
      val uuid = pigeonVar_list[0] as String?
      val rejectedCategories = pigeonVar_list[1] as List<Any?>?
      val rejectedVendors = pigeonVar_list[2] as List<Any?>?
      val status = pigeonVar_list[3] as String?
      val uspstring = pigeonVar_list[4] as String
      val apply = pigeonVar_list[5] as Boolean
      return CcpaConsent(uuid, rejectedCategories, rejectedVendors, status, uspstring, apply)
    }
  }
}
