package de.bririlix.ads;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.c_2;

import com.appnexus.opensdk.BannerAdView;

/**
 * Constructed only in code with a Lifecycle, so the XML inflation constructors are deliberately
 * absent.
 */
@SuppressLint("ViewConstructor")
public final class NexusAdBannerView extends BannerAdView {
    private final Lifecycle lifecycle;
    private final AdLifecycleObserver lifecycleObserver;

    public NexusAdBannerView(Context context, Lifecycle lifecycle) {
        super(context);
        this.lifecycle = lifecycle;
        this.lifecycleObserver = new AdLifecycleObserver();
        // Registers at construction; the observer stays attached until destroy() is called, so
        // skipping destroy keeps this view reachable from the lifecycle.
        this.lifecycle.a(lifecycleObserver);
    }

    /**
     * Calling super first lets the SDK release the ad before the observer is detached.
     */
    @Override public void destroy() {
        super.destroy();
        this.lifecycle.b(lifecycleObserver);
    }

    /**
     * Forwards host lifecycle callbacks to the banner's activity hooks; the remaining callbacks
     * delegate to the default handling.
     */
    private final class AdLifecycleObserver implements DefaultLifecycleObserver {
        @Override public void a(LifecycleOwner owner) {
            activityOnResume();
        }

        @Override public void c(LifecycleOwner owner) {
            activityOnPause();
        }

        @Override public void e(LifecycleOwner owner) {
            activityOnDestroy();
        }

        @Override public void b(LifecycleOwner owner) {
            c_2.a(this, owner);
        }

        @Override public void d(LifecycleOwner owner) {
            c_2.c(this, owner);
        }

        @Override public void f(LifecycleOwner owner) {
            c_2.b(this, owner);
        }

    }
}
