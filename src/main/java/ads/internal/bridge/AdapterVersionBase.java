/*
 * Subclasses supply a name and its value, both as strings.
 */
package ads.internal.bridge;

/**
 * A named version value of an adapter.
 */
public abstract class AdapterVersionBase
{
    public abstract String getName();

    public abstract String getValue();
}
