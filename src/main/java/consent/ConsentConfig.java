package consent;

/**
 * The settings the consent component is built with.
 */
public interface ConsentConfig {
}
