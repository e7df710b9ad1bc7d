package scope;

/**
 * The registry that RegistryHolder hands out; the default one does nothing.
 */
public interface Registry {
}
