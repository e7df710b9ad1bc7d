/*
 * Holds an immutable name and value pair and exposes it through the getName and getValue
 * overrides; both are fixed at construction and may be null.
 */
package ads.internal.bridge;

public final class AdapterVersionInfo extends AdapterVersionBase
{

    public final String name;
    public final String value;

    public AdapterVersionInfo(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public final String getName()
    {
        return this.name;
    }

    @Override
    public final String getValue()
    {
        return this.value;
    }
}
