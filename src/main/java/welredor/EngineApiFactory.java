/*
 * Dagger factory whose result is the TimeProvider returned by WelredorModule.engineApi, fetched
 * again on each get call. Preconditions.checkNotNull turns a null result into a
 * NullPointerException.
 */
package welredor;

import core.TimeProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EngineApiFactory implements Factory<TimeProvider> {
  public final WelredorModule module;

  public EngineApiFactory(WelredorModule module) {
    this.module = module;
  }

  @Override
  public TimeProvider get() {
    return provideEngineApi(module);
  }

  public static EngineApiFactory create(WelredorModule module) {
    return new EngineApiFactory(module);
  }

  public static TimeProvider provideEngineApi(WelredorModule instance) {
    return Preconditions.checkNotNull(instance.engineApi());
  }
}
