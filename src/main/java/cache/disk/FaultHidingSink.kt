package cache.disk

import java.io.IOException
import qc.a0_2
import qc.e_2
import qc.n_2

/**
 * Wraps a sink so the first IOException is reported once through onException and later writes,
 * flushes and closes are silently dropped.
 */
internal open class FaultHidingSink(
    delegate: a0_2,
    private val onException: (IOException) -> Unit
) : n_2(delegate) {

    private var hasErrors: Boolean = false

    override fun K(source: e_2, byteCount: Long) {
        if (hasErrors) {
            // After a failure the bytes are still consumed from source so the caller sees the
            // write as complete.
            source.skip(byteCount)
            return
        }
        try {
            super.K(source, byteCount)
        } catch (e: IOException) {
            hasErrors = true
            onException(e)
        }
    }

    override fun close() {
        // Close is not retried once an error was reported, so onException never fires twice for
        // one failure.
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
