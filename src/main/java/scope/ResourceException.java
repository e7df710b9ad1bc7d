/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package scope;

public final class ResourceException extends RuntimeException {
    public ResourceException(String message) {
        super(message);
    }
}
