/*
 * Stateless Dagger factory for the w_2 from PipelineProviders.INSTANCE.rxScheduler, null-checked
 * with Preconditions.checkNotNull on each get. create returns the single instance in the nested
 * InstanceHolder, which is initialized on first access.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SchedulerProviderFactory implements Factory<io.reactivex.w_2> {
  @Override
  public io.reactivex.w_2 get() {
    return provideRxScheduler();
  }

  public static SchedulerProviderFactory create() {
    return InstanceHolder.instance();
  }

  public static io.reactivex.w_2 provideRxScheduler() {
    return Preconditions.checkNotNull(PipelineProviders.INSTANCE.rxScheduler());
  }

  public abstract static class InstanceHolder {
    public static final SchedulerProviderFactory INSTANCE = new SchedulerProviderFactory();

    public static SchedulerProviderFactory instance() {
      return INSTANCE;
    }
  }
}
