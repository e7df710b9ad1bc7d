/*
 * Holds account and property ids, a property name and pmId, and converts them to and from a
 * four-entry list in that order, with equality and hashing based on that list.
 */
package consent.host

data class SPConfig (
  val accountId: Long,
  val propertyId: Long,
  val propertyName: String,
  val pmId: String
) {
  fun toList(): List<Any?> {
    return listOf(
      accountId,
      propertyId,
      propertyName,
      pmId,
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is SPConfig) return false
    if (this === other) return true
    return toList() == other.toList()
  }

  override fun hashCode(): Int = toList().hashCode()

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): SPConfig {
      pigeonVar_list.let {
        // Both ids must arrive as Long, so an Int entry fails the cast rather than widening.
        val accountId = pigeonVar_list[0] as Long
      val propertyId = pigeonVar_list[1] as Long
      val propertyName = pigeonVar_list[2] as String
      val pmId = pigeonVar_list[3] as String
      return SPConfig(accountId, propertyId, propertyName, pmId)
      }
    }
  }
}
