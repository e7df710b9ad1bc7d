package consent.host

/**
 * Error carrying a code, a message and optional details.
 * @property code The error code.
 * @property message The error message.
 * @property details The error details.
 */
class PigeonError(
  val code: String,
  override val message: String?,
  val details: Any?
) : Throwable()
