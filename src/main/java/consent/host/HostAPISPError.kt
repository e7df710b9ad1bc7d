/*
 * Pairs a non-null cause and message and converts them to and from a two-entry list, which
 * equality also compares.
 */
package consent.host

data class HostAPISPError (
  val cause: String,
  val message: String
) {
  fun toList(): List<Any?> {
    return listOf(
      cause,
      message,
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other !is HostAPISPError) return false
    if (this === other) return true
    return toList() == other.toList()
  }

  override fun hashCode(): Int = toList().hashCode()

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): HostAPISPError {
      pigeonVar_list.let {
        // These casts are non-nullable, so a null entry throws instead of giving a null field.
        val cause = pigeonVar_list[0] as String
      val message = pigeonVar_list[1] as String
      return HostAPISPError(cause, message)
      }
    }
  }
}
