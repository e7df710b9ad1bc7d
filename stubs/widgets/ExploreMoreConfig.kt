// Stand-in for the content-recommendation widget SDK's "explore more" settings (the SDK is not
// served): the views it may use, the endpoint its content comes from and the request headers.
package widgets

import android.view.View
import android.view.ViewGroup

data class ExploreMoreConfig(
    val disclaimerView: View?,
    val containerView: ViewGroup?,
    val invokeEndpoint: String,
    val headers: Map<String, String>,
    val action: String?
)
