/*
 * Turns an injected Boolean into another Boolean by asking DebugActions.isQueueAvailable, and
 * reads the input provider again on every get().
 */
package welredor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConsentFlagFactory implements Factory<Boolean> {
    public final DebugActions module;
    public final Provider<Boolean> consentProvider;

    public ConsentFlagFactory(DebugActions module2, Provider<Boolean> consentProvider2) {
        this.module = module2;
        this.consentProvider = consentProvider2;
    }

    @Override
    public Boolean get() {
        // Unboxing with booleanValue throws NullPointerException if the provider yields null;
        // Boolean.valueOf boxes the primitive result again.
        return Boolean.valueOf(isConsentGranted(module, consentProvider.get().booleanValue()));
    }

    public static ConsentFlagFactory create(DebugActions module2, Provider<Boolean> consentProvider2) {
        return new ConsentFlagFactory(module2, consentProvider2);
    }

    public static boolean isConsentGranted(DebugActions instance, boolean consent) {
        return instance.isQueueAvailable(consent);
    }
}
