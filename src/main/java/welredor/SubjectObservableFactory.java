/*
 * Dagger factory that turns an a_2 into an o_2 through CoreProviders.INSTANCE.observable. get
 * fetches the a_2 from subjectProvider each time, and Preconditions.checkNotNull throws
 * NullPointerException if the conversion returns null.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SubjectObservableFactory implements Factory<io.reactivex.o_2> {
  public final Provider<io.reactivex.subjects.a_2> subjectProvider;

  public SubjectObservableFactory(Provider<io.reactivex.subjects.a_2> subjectProvider) {
    this.subjectProvider = subjectProvider;
  }

  @Override
  public io.reactivex.o_2 get() {
    // The subject is fetched on every call, so whether results share one a_2 depends on how
    // subjectProvider is bound.
    return provideObservable(subjectProvider.get());
  }

  public static SubjectObservableFactory create(
      Provider<io.reactivex.subjects.a_2> subjectProvider) {
    return new SubjectObservableFactory(subjectProvider);
  }

  public static io.reactivex.o_2 provideObservable(io.reactivex.subjects.a_2 subject) {
    return Preconditions.checkNotNull(CoreProviders.INSTANCE.observable(subject));
  }
}
