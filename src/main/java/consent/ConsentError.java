/*
 * Immutable value pairing a numeric error code with its message text; both fields are final and
 * set once.
 */
package consent;

/**
 * An error code with its message, as passed to a ConsentListener.
 */
public final class ConsentError {
  public final int errorCode;
  public final String message;

  public ConsentError(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
  }
}
