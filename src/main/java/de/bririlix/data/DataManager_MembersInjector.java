/*
 * Sets the tracker and prefs fields of a DataManager from two providers. injectMembers takes one
 * value from each provider per call, tracker first, then prefs. The static setters write the
 * fields directly and can be used without an injector instance.
 */
package de.bririlix.data;

import de.bririlix.o.k.Tracker;
import de.bririlix.x.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataManager_MembersInjector implements MembersInjector<DataManager> {
    private final Provider<Tracker> mMixpanelProvider;
    private final Provider<Prefs> mPrefsProvider;

    /**
     * Providers are only stored here and are queried on each injectMembers call, so whether an
     * instance is shared is up to them.
     */
    public DataManager_MembersInjector(Provider<Tracker> mixpanelProvider, Provider<Prefs> mPrefsProvider) {
        this.mMixpanelProvider = mixpanelProvider;
        this.mPrefsProvider = mPrefsProvider;
    }

    public void injectMembers(DataManager instance) {
        injectMMixpanel(instance, mMixpanelProvider.get());
        injectMPrefs(instance, mPrefsProvider.get());
    }

    public static MembersInjector<DataManager> create(Provider<Tracker> mixpanelProvider, Provider<Prefs> mPrefsProvider) {
        return new DataManager_MembersInjector(mixpanelProvider, mPrefsProvider);
    }

    public static void injectMMixpanel(DataManager instance, Tracker mixpanel) {
        instance.mMixpanel = mixpanel;
    }

    public static void injectMPrefs(DataManager instance, Prefs mPrefs) {
        instance.mPrefs = mPrefs;
    }
}
