/*
 * Stateless Dagger factory for the TimeProvider from CoreProviders.INSTANCE.timeProvider,
 * null-checked on each get. create hands out one shared instance held in the nested
 * InstanceHolder, which the JVM initializes only on first access.
 */
package welredor;

import core.TimeProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerFactory implements Factory<TimeProvider> {
  @Override
  public TimeProvider get() {
    return provideScheduler();
  }

  public static SchedulerFactory create() {
    return InstanceHolder.instance();
  }

  public static TimeProvider provideScheduler() {
    return Preconditions.checkNotNull(CoreProviders.INSTANCE.timeProvider());
  }

  public abstract static class InstanceHolder {
    public static final SchedulerFactory INSTANCE = new SchedulerFactory();

    public static SchedulerFactory instance() {
      return INSTANCE;
    }
  }
}
