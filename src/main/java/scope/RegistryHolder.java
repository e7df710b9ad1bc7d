/*
 * Holds the current Registry in a static field that starts as NO_OP_REGISTRY; current returns
 * whatever it holds now.
 */
package scope;

public abstract class RegistryHolder {
    public static final Registry NO_OP_REGISTRY = new DefaultRegistry(null);

    /**
     * volatile makes a new assignment visible to later current calls on other threads.
     */
    public static volatile Registry registry = RegistryHolder.NO_OP_REGISTRY;

    public static Registry current() {
        return registry;
    }
}
