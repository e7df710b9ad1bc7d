package scope;

/**
 * The loop a registry runs on; DefaultRegistry takes one but does not keep it.
 */
public interface DataLoop {
}
