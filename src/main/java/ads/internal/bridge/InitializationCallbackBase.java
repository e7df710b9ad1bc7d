/*
 * Empty abstract base with no members, taken by InitializationNotifier's constructor.
 */
package ads.internal.bridge;

public abstract class InitializationCallbackBase
{
}
