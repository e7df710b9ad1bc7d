package signin;

/**
 * Handed to SignInOptions with the other options; the shared default passes null.
 */
public interface CallCancellationHandler {
}
