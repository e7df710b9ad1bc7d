/*
 * Registry implementation built from a DataLoop; RegistryHolder uses one as its starting registry.
 */
package scope;

public final class DefaultRegistry implements Registry {
    public DefaultRegistry(DataLoop runner) {
    }
}
