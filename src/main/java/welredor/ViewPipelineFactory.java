/*
 * Dagger factory that derives a Processor from a Pipeline through
 * PipelineProviders.INSTANCE.viewPipeline. get takes the Pipeline from inputProvider on each call,
 * and Preconditions.checkNotNull rejects a null result with NullPointerException.
 */
package welredor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pipeline.Pipeline;
import pipeline.Processor;

public final class ViewPipelineFactory implements Factory<Processor> {
  public final Provider<Pipeline> inputProvider;

  public ViewPipelineFactory(Provider<Pipeline> inputProvider) {
    this.inputProvider = inputProvider;
  }

  @Override
  public Processor get() {
    return provideViewPipeline(inputProvider.get());
  }

  public static ViewPipelineFactory create(Provider<Pipeline> inputProvider) {
    return new ViewPipelineFactory(inputProvider);
  }

  public static Processor provideViewPipeline(Pipeline input) {
    return Preconditions.checkNotNull(PipelineProviders.INSTANCE.viewPipeline(input));
  }
}
