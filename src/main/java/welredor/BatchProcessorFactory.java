/*
 * Dagger factory that derives a Processor from a Pipeline. get pulls the Pipeline from
 * inputProvider and passes it to ProcessorProviders.INSTANCE.batchProcessor, and
 * Preconditions.checkNotNull rejects a null result with NullPointerException.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pipeline.Pipeline;
import pipeline.Processor;

public final class BatchProcessorFactory implements Factory<Processor> {
  public final Provider<Pipeline> inputProvider;

  public BatchProcessorFactory(Provider<Pipeline> inputProvider) {
    this.inputProvider = inputProvider;
  }

  @Override
  public Processor get() {
    // Nothing is cached here, so every call repeats both the provider lookup and the
    // batchProcessor call.
    return provideBatchProcessor(inputProvider.get());
  }

  public static BatchProcessorFactory create(Provider<Pipeline> inputProvider) {
    return new BatchProcessorFactory(inputProvider);
  }

  public static Processor provideBatchProcessor(Pipeline input) {
    return Preconditions.checkNotNull(ProcessorProviders.INSTANCE.batchProcessor(input));
  }
}
