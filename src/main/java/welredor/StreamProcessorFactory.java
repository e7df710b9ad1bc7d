/*
 * Dagger factory that maps a Pipeline from inputProvider to a Processor through
 * CoreProviders.INSTANCE.streamProcessor. Each get call repeats the lookup, and
 * Preconditions.checkNotNull throws NullPointerException on a null result.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pipeline.Pipeline;
import pipeline.Processor;

public final class StreamProcessorFactory implements Factory<Processor> {
  public final Provider<Pipeline> inputProvider;

  public StreamProcessorFactory(Provider<Pipeline> inputProvider) {
    this.inputProvider = inputProvider;
  }

  @Override
  public Processor get() {
    return provideStreamProcessor(inputProvider.get());
  }

  public static StreamProcessorFactory create(Provider<Pipeline> inputProvider) {
    return new StreamProcessorFactory(inputProvider);
  }

  public static Processor provideStreamProcessor(Pipeline input) {
    return Preconditions.checkNotNull(CoreProviders.INSTANCE.streamProcessor(input));
  }
}
