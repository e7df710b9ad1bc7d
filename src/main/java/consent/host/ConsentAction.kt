package consent.host

/**
 * Represents a consent action.
 *
 * @param actionType Consent action type
 * @param pubData Publisher data related to user consent action
 * @param campaignType Campaign in which consent action was taken
 * @param customActionId Custom IDs related to user consent action
 */
class ConsentAction (
  val actionType: ConsentActionType,
  val pubData: String,
  val campaignType: CampaignType,
  val customActionId: String? = null
)
{
  /**
   * Positions 0 to 3 are the wire layout that fromList reads back, so the two methods must change
   * together.
   */
  fun toList(): List<Any?> {
    return listOf(
      actionType,
      pubData,
      campaignType,
      customActionId,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is ConsentAction) {
      return false
    }
    if (this === other) {
      return true
    }
    return HostAPIPigeonUtils.deepEquals(toList(), other.toList())  }
  override fun hashCode(): Int = toList().hashCode()
  override fun toString(): String = "HostAPIConsentAction(actionType=$actionType, pubData=$pubData, campaignType=$campaignType, customActionId=$customActionId)"
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): ConsentAction {
      // The enum fields arrive already decoded by the codec, so they are cast directly rather than
      // mapped through ofRaw.
      val actionType = pigeonVar_list[0] as ConsentActionType
      val pubData = pigeonVar_list[1] as String
      val campaignType = pigeonVar_list[2] as CampaignType
      val customActionId = pigeonVar_list[3] as String?
      return ConsentAction(actionType, pubData, campaignType, customActionId)
    }
  }
}
