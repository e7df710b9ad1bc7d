/*
 * Wraps a sink so that the first IOException from write, flush or close goes to onException
 * instead of being thrown, and after that the sink stops forwarding anything.
 */
package cache.disk

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

internal open class FaultHidingSink(
    delegate: Sink,
    private val onException: (IOException) -> Unit
) : ForwardingSink(delegate) {

    private var hasErrors: Boolean = false

    override fun write(source: Buffer, byteCount: Long) {
        if (hasErrors) {
            // Skipping still consumes the bytes, so the caller's buffer drains as if the write had
            // succeeded.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            hasErrors = true
            onException(e)
        }
    }

    override fun close() {
        if (hasErrors) {
            return
        }
        try {
            super.close()
        } catch (e: IOException) {
            hasErrors = true
            onException(e)
        }
    }

    override fun flush() {
        if (hasErrors) {
            return
        }
        try {
            super.flush()
        } catch (e: IOException) {
            hasErrors = true
            onException(e)
        }
    }
}
