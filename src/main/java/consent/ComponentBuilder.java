package consent;

/** Builder for the consent component. */
public interface ComponentBuilder {
    /**
     * Sets the config used by build.
     */
    ComponentBuilder withConfig(ConsentConfig config);

    /**
     * Builds the provider of the consent result.
     */
    ResultProvider build();
}
