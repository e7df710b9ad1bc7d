package template

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * AdHud element properties.
 */
@Serializable
@SerialName("com.obdavex.elrimex.datalayer.objects.template.AdHudElementProps")
data class AdHudElementProps(
    val color: String? = null
)
