/*
 * Dagger factory that reads WelredorModule.secondaryString on each get and rejects null with
 * NullPointerException. ConfigStringFactory also yields a plain String, so which of the two a
 * consumer gets depends on the binding.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondaryStringFactory implements Factory<String> {
  public final WelredorModule module;

  public SecondaryStringFactory(WelredorModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideSecondaryString(module);
  }

  public static SecondaryStringFactory create(WelredorModule module) {
    return new SecondaryStringFactory(module);
  }

  public static String provideSecondaryString(WelredorModule instance) {
    return Preconditions.checkNotNull(instance.secondaryString());
  }
}
