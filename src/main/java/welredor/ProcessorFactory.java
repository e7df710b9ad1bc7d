/*
 * Dagger factory that maps a Pipeline from inputProvider to a Processor through
 * ProcessorProviders.INSTANCE.processor. Every get call repeats the lookup, and
 * Preconditions.checkNotNull throws NullPointerException on a null result.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pipeline.Pipeline;
import pipeline.Processor;

public final class ProcessorFactory implements Factory<Processor> {
  public final Provider<Pipeline> inputProvider;

  public ProcessorFactory(Provider<Pipeline> inputProvider) {
    this.inputProvider = inputProvider;
  }

  @Override
  public Processor get() {
    return provideProcessor(inputProvider.get());
  }

  public static ProcessorFactory create(Provider<Pipeline> inputProvider) {
    return new ProcessorFactory(inputProvider);
  }

  public static Processor provideProcessor(Pipeline input) {
    return Preconditions.checkNotNull(ProcessorProviders.INSTANCE.processor(input));
  }
}
