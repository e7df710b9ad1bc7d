/*
 * Holds a consent client, a storage value of type VideoPlaybackType and an event logger. All three
 * are set once in the constructor and can be read either through the public final fields or
 * through the static accessors that take the holder as an argument.
 */
package consent;

public final class ConsentComponents {

  public final ConsentClient consentClient;
  public final VideoPlaybackType storage;
  public final EventLogger eventLogger;

  public ConsentComponents(
      ConsentClient consentClient, VideoPlaybackType storage, EventLogger eventLogger) {
    this.consentClient = consentClient;
    this.storage = storage;
    this.eventLogger = eventLogger;
  }

  public static ConsentClient consentClient(ConsentComponents components) {
    return components.consentClient;
  }

  public static VideoPlaybackType storage(ConsentComponents components) {
    return components.storage;
  }

  public static EventLogger eventLogger(ConsentComponents components) {
    return components.eventLogger;
  }
}
