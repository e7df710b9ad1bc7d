/*
 * Dagger factory for an EventCallback derived from a ScriptApi. get pulls the ScriptApi from
 * apiProvider and passes it to PipelineProviders.INSTANCE.scriptEngine. Preconditions.checkNotNull
 * throws NullPointerException if the result is null.
 */
package welredor;

import com.welredor.android.engine.api.ScriptApi;
import core.EventCallback;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScriptEngineFactory implements Factory<EventCallback> {
  public final Provider<ScriptApi> apiProvider;

  public ScriptEngineFactory(Provider<ScriptApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public EventCallback get() {
    return provideScriptEngine(apiProvider.get());
  }

  public static ScriptEngineFactory create(Provider<ScriptApi> apiProvider) {
    return new ScriptEngineFactory(apiProvider);
  }

  public static EventCallback provideScriptEngine(ScriptApi api) {
    return Preconditions.checkNotNull(PipelineProviders.INSTANCE.scriptEngine(api));
  }
}
