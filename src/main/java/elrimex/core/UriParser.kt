/*
 * Parses a string into an Android Uri and treats null as empty.
 */
package elrimex.core

import android.net.Uri

class UriParser {
    fun parseUri(uriString: String?): Uri = Uri.parse(uriString ?: "")
}
