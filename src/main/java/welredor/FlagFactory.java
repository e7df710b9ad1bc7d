/*
 * Dagger factory for a boolean read from WelredorModule.flag on each get call. The primitive
 * result is autoboxed to Boolean, so no null check applies.
 */
package welredor;

import dagger.internal.Factory;

public final class FlagFactory implements Factory<Boolean> {
  public final WelredorModule module;

  public FlagFactory(WelredorModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideFlag(module);
  }

  public static FlagFactory create(WelredorModule module) {
    return new FlagFactory(module);
  }

  public static boolean provideFlag(WelredorModule instance) {
    return instance.flag();
  }
}
