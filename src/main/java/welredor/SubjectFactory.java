/*
 * Dagger factory for the a_2 value returned by WelredorModule.subject, read again on every get
 * call. Preconditions.checkNotNull turns a null result into a NullPointerException.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SubjectFactory implements Factory<io.reactivex.subjects.a_2> {
  public final WelredorModule module;

  public SubjectFactory(WelredorModule module) {
    this.module = module;
  }

  @Override
  public io.reactivex.subjects.a_2 get() {
    return provideSubject(module);
  }

  public static SubjectFactory create(WelredorModule module) {
    return new SubjectFactory(module);
  }

  public static io.reactivex.subjects.a_2 provideSubject(WelredorModule instance) {
    return Preconditions.checkNotNull(instance.subject());
  }
}
