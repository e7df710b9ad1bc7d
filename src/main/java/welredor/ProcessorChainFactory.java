/*
 * Dagger factory that derives a Processor from a Pipeline through
 * PipelineProviders.INSTANCE.processorChain. Several factories here map a Pipeline to a Processor
 * through different providers. A null result is rejected by Preconditions.checkNotNull.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pipeline.Pipeline;
import pipeline.Processor;

public final class ProcessorChainFactory implements Factory<Processor> {
  public final Provider<Pipeline> inputProvider;

  public ProcessorChainFactory(Provider<Pipeline> inputProvider) {
    this.inputProvider = inputProvider;
  }

  @Override
  public Processor get() {
    return provideProcessorChain(inputProvider.get());
  }

  public static ProcessorChainFactory create(Provider<Pipeline> inputProvider) {
    return new ProcessorChainFactory(inputProvider);
  }

  public static Processor provideProcessorChain(Pipeline input) {
    return Preconditions.checkNotNull(PipelineProviders.INSTANCE.processorChain(input));
  }
}
