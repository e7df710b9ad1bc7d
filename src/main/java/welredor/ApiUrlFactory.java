/*
 * Dagger factory for the API URL string. Each get call asks WelredorModule.apiUrl again, and
 * Preconditions.checkNotNull throws NullPointerException instead of returning a null value.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiUrlFactory implements Factory<String> {
  public final WelredorModule module;

  public ApiUrlFactory(WelredorModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideApiUrl(module);
  }

  public static ApiUrlFactory create(WelredorModule module) {
    return new ApiUrlFactory(module);
  }

  public static String provideApiUrl(WelredorModule instance) {
    return Preconditions.checkNotNull(instance.apiUrl());
  }
}
