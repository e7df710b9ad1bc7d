package welredor;

import com.welredor.android.engine.api.ScriptApi;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;
import retrofit2.Retrofit;

/**
 * NetworkModule.createScriptApi builds the ScriptApi against whichever Retrofit the provider
 * yields. Nothing is held between calls, so each get() repeats the provider call and module call.
 */
public final class ScriptApiFactory implements InstanceFactory<ScriptApi> {
    public final NetworkModule module;
    public final ValueProvider<Retrofit> retrofitProvider;

    public ScriptApiFactory(NetworkModule module2, ValueProvider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public ScriptApi get() {
        return provideScriptApi(module, retrofitProvider.get());
    }

    public static ScriptApiFactory create(NetworkModule module2, ValueProvider<Retrofit> retrofitProvider2) {
        return new ScriptApiFactory(module2, retrofitProvider2);
    }

    public static ScriptApi provideScriptApi(NetworkModule instance, Retrofit retrofit) {
        return (ScriptApi) Checks.checkNotNull(instance.createScriptApi(retrofit));
    }
}
