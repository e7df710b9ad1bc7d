package template

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defines the hud scenes.
 */
@Serializable
@SerialName("com.obdavex.elrimex.datalayer.objects.template.AdHudDefinitions")
data class AdHudDefinitions(
    val scenes: AdHudScenes? = null
)
