package template

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * AdHud element definition.
 */
@Serializable
@SerialName("com.obdavex.elrimex.datalayer.objects.template.AdHudElement")
data class AdHudElement(
    val name: String? = null,
    val props: AdHudElementProps? = null
)
