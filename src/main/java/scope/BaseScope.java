/*
 * Abstract scope type that adds nothing to ClosableResource; NoOpScope's constructor accepts one.
 */
package scope;

public abstract class BaseScope extends ClosableResource {
}
