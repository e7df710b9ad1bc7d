/*
 * Dagger factory for the config string, read from WelredorModule.configString on every get call. A
 * null value raises NullPointerException through Preconditions.checkNotNull, and the static
 * provideConfigString can be called without a factory instance.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigStringFactory implements Factory<String> {
  public final WelredorModule module;

  public ConfigStringFactory(WelredorModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideConfigString(module);
  }

  public static ConfigStringFactory create(WelredorModule module) {
    return new ConfigStringFactory(module);
  }

  public static String provideConfigString(WelredorModule instance) {
    return Preconditions.checkNotNull(instance.configString());
  }
}
