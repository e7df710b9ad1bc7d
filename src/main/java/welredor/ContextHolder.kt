/*
 * Keeps the Context passed at construction in a read-only property.
 */
package welredor

import android.content.Context

class ContextHolder(context: Context) {
    val context: Context = context

}
