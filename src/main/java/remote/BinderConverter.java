/*
 * Both sides are Object, so callers must cast the converted result.
 */
package remote;

/**
 * Turns a binder from the remote ads service into the interface that speaks to it.
 */
public interface BinderConverter {
    Object convert(Object object);
}
