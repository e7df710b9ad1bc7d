/*
 * Forwards a clicked URL to the host listener, then has the manager remove the widget.
 */
package exploremore

import widgets.UrlListener

class UrlClickAction(
    private val listener: UrlListener,
    private val manager: ExploreMoreManager
) : (String) -> Unit {
    override fun invoke(urlString: String) {
        listener.onUrlClicked(urlString)
        manager.removeWidget()
    }
}
