// Stand-in for dagger-android-support's injection of support-library fragments: the served dagger-android-support
// (2.5x) takes only AndroidX fragments, and no registry serves a version for android.support.v4 fragments. As the
// library does, it hands the fragment to the injector of its application (dagger.android.HasAndroidInjector).
package dagger.android.support;

import android.support.v4.app.Fragment;

import dagger.android.HasAndroidInjector;

public final class AndroidSupportInjection {
    private AndroidSupportInjection() {
    }

    public static void inject(Fragment fragment) {
        // Only the application is tried; dagger-android-support first tries parent fragments, then
        // the activity.
        Object application = fragment.getActivity() == null ? null : fragment.getActivity().getApplication();
        if (!(application instanceof HasAndroidInjector)) {
            throw new IllegalArgumentException("No injector was found for " + fragment.getClass().getCanonicalName());
        }
        ((HasAndroidInjector) application).androidInjector().inject(fragment);
    }
}
