/*
 * Declares the dispatch contract and the factory that builds a handler from a source and an
 * effect; DEFAULT_FACTORY yields EffectDispatcher instances.
 */
package app.effects;

import image.result.PlayerBuilder;

public interface EffectHandler {

    void dispatch();

    public interface HandlerFactory {
        public static final DefaultHolder DEFAULT = DefaultHolder.INSTANCE;
        HandlerFactory DEFAULT_FACTORY = new EffectDispatcher.Creator();
        EffectHandler create(EffectSource target, PlayerBuilder effect);

        public static final class DefaultHolder {
            public static final DefaultHolder INSTANCE = new DefaultHolder();
        }
    }
}
