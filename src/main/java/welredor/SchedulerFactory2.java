/*
 * Provides the w_2 returned by EngineModule.INSTANCE.createIoScheduler. With no inputs, create()
 * hands back the one instance held by Holder instead of allocating a new factory.
 */
package welredor;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.reactivex.w_2;

public final class SchedulerFactory2 implements Factory<w_2> {
    public abstract static class Holder {
        public static final SchedulerFactory2 INSTANCE = new SchedulerFactory2();

        public static SchedulerFactory2 instance() {
            return INSTANCE;
        }
    }

    @Override
    public w_2 get() {
        return provideScheduler();
    }

    public static SchedulerFactory2 create() {
        return Holder.instance();
    }

    public static w_2 provideScheduler() {
        // Each get() calls the module again; a null result fails checkNotNull.
        return (w_2) Preconditions.checkNotNull(EngineModule.INSTANCE.createIoScheduler());
    }
}
