package elrimex.core

import android.net.Uri

internal class UriParser {
    /**
     * Uri.parse does not validate, so malformed input still returns a Uri.
     */
    fun parseUri(uriString: String?): Uri = Uri.parse(uriString)
}
