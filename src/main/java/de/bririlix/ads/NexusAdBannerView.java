/*
 * Banner ad view that follows a host lifecycle by itself. The constructor registers an observer
 * that forwards the lifecycle's resume, pause and destroy events to the banner's activity hooks,
 * so the host need not call them. The observer stays registered until destroy() is called.
 */
package de.bririlix.ads;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.appnexus.opensdk.BannerAdView;

/**
 * The only constructor takes a Lifecycle, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public final class NexusAdBannerView extends BannerAdView {
    private final Lifecycle lifecycle;
    private final AdLifecycleObserver lifecycleObserver;

    public NexusAdBannerView(Context context, Lifecycle lifecycle) {
        super(context);
        this.lifecycle = lifecycle;
        this.lifecycleObserver = new AdLifecycleObserver();
        this.lifecycle.addObserver(lifecycleObserver);
    }

    @Override public void destroy() {
        super.destroy();
        // Removing the observer stops further lifecycle events from reaching a destroyed banner
        // and drops the lifecycle's reference to this view.
        this.lifecycle.removeObserver(lifecycleObserver);
    }

    private final class AdLifecycleObserver implements DefaultLifecycleObserver {
        @Override public void onResume(LifecycleOwner owner) {
            activityOnResume();
        }

        @Override public void onPause(LifecycleOwner owner) {
            activityOnPause();
        }

        @Override public void onDestroy(LifecycleOwner owner) {
            activityOnDestroy();
        }

        /**
         * Create, start and stop only delegate to the interface defaults.
         */
        @Override public void onCreate(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onCreate(owner);
        }

        @Override public void onStart(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStart(owner);
        }

        @Override public void onStop(LifecycleOwner owner) {
            DefaultLifecycleObserver.super.onStop(owner);
        }

    }
}
