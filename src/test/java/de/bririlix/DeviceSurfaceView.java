// Stand-in for the device's display in the TV guide's run and tests (a Robolectric shadow): Robolectric's SurfaceView
// never gets a surface, so a video player would wait for one for ever. This one has its surface while the view is
// attached to a window, and tells the holder's callbacks when it is created and destroyed.
package de.bririlix;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {
    /**
     * One holder per view, returned by getHolder, so the callbacks a player adds to it are the
     * ones setCreated notifies.
     */
    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        holder.setCreated(true);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        holder.setCreated(false);
    }

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    private static final class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        private boolean created;
        /**
         * Its validity follows created, so a caller polling isValid sees true exactly while the
         * view is attached.
         */
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return created;
            }
        };

        /**
         * Does not look at the previous state, so two attaches in a row notify surfaceCreated
         * twice.
         */
        void setCreated(boolean created) {
            this.created = created;
            // Iterates over a copy so that a callback adding or removing callbacks while it is
            // notified does not disturb the loop.
            for (Callback callback : new ArrayList<>(getCallbacks())) {
                if (created) {
                    callback.surfaceCreated(this);
                } else {
                    callback.surfaceDestroyed(this);
                }
            }
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
