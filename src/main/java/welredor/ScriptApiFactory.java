/*
 * Supplies a ScriptApi by resolving a Retrofit on each get() and passing it with the injected
 * NetworkModule to createScriptApi.
 */
package welredor;

import com.welredor.android.engine.api.ScriptApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ScriptApiFactory implements Factory<ScriptApi> {
    public final NetworkModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ScriptApiFactory(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        this.module = module2;
        this.retrofitProvider = retrofitProvider2;
    }

    @Override
    public ScriptApi get() {
        // The Retrofit is resolved before the module call, so a failing Retrofit provider stops
        // here.
        return provideScriptApi(module, retrofitProvider.get());
    }

    public static ScriptApiFactory create(NetworkModule module2, Provider<Retrofit> retrofitProvider2) {
        return new ScriptApiFactory(module2, retrofitProvider2);
    }

    public static ScriptApi provideScriptApi(NetworkModule instance, Retrofit retrofit) {
        // checkNotNull throws NullPointerException if createScriptApi returns null.
        return (ScriptApi) Preconditions.checkNotNull(instance.createScriptApi(retrofit));
    }
}
