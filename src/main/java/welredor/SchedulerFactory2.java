package welredor;

import inject.Checks;
import inject.InstanceFactory;
import io.reactivex.w_2;

public final class SchedulerFactory2 implements InstanceFactory<w_2> {
    /**
     * Holder's INSTANCE is created on first use of Holder. The factory has no state, so one shared
     * instance serves every caller.
     */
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
        return (w_2) Checks.checkNotNull(EngineModule.INSTANCE.createIoScheduler());
    }
}
