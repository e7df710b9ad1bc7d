package cache.disk

import okio.ForwardingSource
import okio.Source

internal class EditorSink(
    delegate: Source,
    private val cache: DiskLruCache,
    private val entry: DiskLruCache.Entry
) : ForwardingSource(delegate) {

    private var closed: Boolean = false

    override fun close() {
        super.close()
        // The flag makes a second close a no-op for the count, so lockingSourceCount drops once
        // per sink however often close is called.
        if (!closed) {
            closed = true
            synchronized(cache) {
                entry.lockingSourceCount -= 1
                // The entry is removed only when the last locking sink closes and the entry is
                // a zombie.
                if (entry.lockingSourceCount == 0 && entry.zombie) {
                    cache.removeEntry(entry)
                }
            }
        }
    }
}
