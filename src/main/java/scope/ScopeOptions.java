package scope;

/**
 * Options for opening a scope; NoOpScope.of ignores them.
 */
public interface ScopeOptions {
}
