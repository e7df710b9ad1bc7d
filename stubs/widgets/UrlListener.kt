// Stand-in for the content-recommendation widget SDK's click listener (the SDK is not served).
package widgets

interface UrlListener {
    fun onUrlClicked(url: String)
}
