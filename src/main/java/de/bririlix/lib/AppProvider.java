/*
 * Lets the library ask the host application whether tracking has started, and start it. Through
 * the static getComponent it reaches one shared Component. That Component is built once, when the
 * nested class loads, and gives every Mixpanel it injects the same PrivacyUtils instance.
 */
package de.bririlix.lib;

import de.bririlix.lib.tracking.Mixpanel;
import de.bririlix.lib.tracking.Mixpanel_MembersInjector;
import de.bririlix.lib.util.PrivacyUtils;

/**
 * Implemented by the app's Application: whether its tracking has started, and the injector that hands the library's
 * classes their members.
 */
public interface AppProvider {

    boolean isTrackingInitialized();

    void initializeTracking();

    static Component getComponent() {
        return Component.INSTANCE;
    }

    /** Injects the members the library's classes ask for with @Inject. */
    final class Component {
        static final Component INSTANCE = new Component();
        private final PrivacyUtils privacyUtils = new PrivacyUtils();

        public void inject(Mixpanel mixpanel) {
            Mixpanel_MembersInjector.injectPrivacyUtils(mixpanel, privacyUtils);
        }
    }
}
