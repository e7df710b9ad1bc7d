/*
 * Exposes a single flush operation with no arguments and no result.
 */
package app.enrichment;

public interface SessionFlushable {
    void flush();
}
