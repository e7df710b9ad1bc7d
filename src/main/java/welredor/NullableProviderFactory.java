/*
 * Raw Dagger factory bound to a NullableValue. get calls the no-argument provideNullableInstance,
 * which delegates to the static overload with the stored module, and get then returns null itself.
 */
package welredor;

import dagger.internal.Factory;
import nullable.NullableValue;

public final class NullableProviderFactory implements Factory {
  public final WelredorModule module;

  public NullableProviderFactory(WelredorModule module) {
    this.module = module;
  }

  /**
   * Because Factory is used raw, get is typed Object and skips the non-null check the other
   * factories apply.
   */
  @Override
  public Object get() {
    provideNullableInstance();
    return null;
  }

  public static NullableProviderFactory create(WelredorModule module) {
    return new NullableProviderFactory(module);
  }

  // The module is called for its effect only; the provided value is always null.
  public static NullableValue provideNullableInstance(WelredorModule instance) {
    instance.nullable();
    return null;
  }

  public NullableValue provideNullableInstance() {
    provideNullableInstance(module);
    return null;
  }
}
