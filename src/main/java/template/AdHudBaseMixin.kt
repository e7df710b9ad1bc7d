package template

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Base mixin definitions.
 */
@Serializable
@SerialName("com.obdavex.elrimex.datalayer.objects.template.AdHudBaseMixin")
data class AdHudBaseMixin(
    val slots: AdHudSlots? = null
)
