package consent;

/**
 * Logs the consent component's events.
 */
public interface EventLogger {
}
