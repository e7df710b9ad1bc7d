/*
 * Abstract Closeable base that declares no members, so any concrete subclass must still supply
 * close.
 */
package scope;

import java.io.Closeable;

public abstract class ClosableResource implements Closeable {
}
