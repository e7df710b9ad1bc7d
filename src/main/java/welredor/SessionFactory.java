/*
 * Provides the PlatformInfo returned by NetworkModule.createPlatformInfo; it takes no providers,
 * so get() depends only on the stored module.
 */
package welredor;

import app.pageview.PlatformInfo;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class SessionFactory implements Factory<PlatformInfo> {
    public final NetworkModule module;

    public SessionFactory(NetworkModule module2) {
        this.module = module2;
    }

    @Override
    public PlatformInfo get() {
        return provideSession(module);
    }

    public static SessionFactory create(NetworkModule module2) {
        return new SessionFactory(module2);
    }

    public static PlatformInfo provideSession(NetworkModule instance) {
        // The module is asked on each call; a null result fails checkNotNull with
        // NullPointerException.
        return (PlatformInfo) Preconditions.checkNotNull(instance.createPlatformInfo());
    }
}
