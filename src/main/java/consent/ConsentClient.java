package consent;

/**
 * The client that requests consent information.
 */
public interface ConsentClient {
}
