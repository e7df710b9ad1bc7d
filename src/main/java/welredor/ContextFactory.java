/*
 * Dagger factory that exposes the Android Context held by WelredorModule. Each get call reads
 * module.context(), and Preconditions.checkNotNull throws NullPointerException rather than return
 * null.
 */
package welredor;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  public final WelredorModule module;

  public ContextFactory(WelredorModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(WelredorModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(WelredorModule instance) {
    return Preconditions.checkNotNull(instance.context());
  }
}
