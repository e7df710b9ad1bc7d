/*
 * Callback interface whose single method receives the failing operation's ConsentError.
 */
package consent;

/**
 * Told when showing or updating consent fails.
 */
public interface ConsentListener {
  void onError(ConsentError error);
}
