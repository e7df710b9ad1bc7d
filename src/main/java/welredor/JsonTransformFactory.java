/*
 * Dagger factory that derives one Processor from another. get takes the input Processor from
 * inputProvider and passes it to PipelineProviders.INSTANCE.transformProcessor, and
 * Preconditions.checkNotNull throws NullPointerException on a null result.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pipeline.Processor;

public final class JsonTransformFactory implements Factory<Processor> {
  public final Provider<Processor> inputProvider;

  public JsonTransformFactory(Provider<Processor> inputProvider) {
    this.inputProvider = inputProvider;
  }

  @Override
  public Processor get() {
    return provideJsonTransform(inputProvider.get());
  }

  public static JsonTransformFactory create(Provider<Processor> inputProvider) {
    return new JsonTransformFactory(inputProvider);
  }

  public static Processor provideJsonTransform(Processor input) {
    return Preconditions.checkNotNull(PipelineProviders.INSTANCE.transformProcessor(input));
  }
}
