/*
 * Dagger factory that turns a Pipeline into a Processor through WelredorModule.eventPipeline. get
 * fetches the Pipeline from inputProvider and passes it, with the stored module, to the static
 * provideEventPipeline, which rejects a null result with NullPointerException.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pipeline.Pipeline;
import pipeline.Processor;

public final class EventPipelineFactory implements Factory<Processor> {
  public final WelredorModule module;

  public final Provider<Pipeline> inputProvider;

  public EventPipelineFactory(WelredorModule module, Provider<Pipeline> inputProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
  }

  @Override
  public Processor get() {
    return provideEventPipeline(module, inputProvider.get());
  }

  public static EventPipelineFactory create(WelredorModule module,
      Provider<Pipeline> inputProvider) {
    return new EventPipelineFactory(module, inputProvider);
  }

  public static Processor provideEventPipeline(WelredorModule instance, Pipeline input) {
    return Preconditions.checkNotNull(instance.eventPipeline(input));
  }
}
