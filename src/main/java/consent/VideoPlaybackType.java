package consent;

/**
 * The consent storage slot of ConsentComponents.
 */
public interface VideoPlaybackType {
}
