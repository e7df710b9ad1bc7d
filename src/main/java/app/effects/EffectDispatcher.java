/*
 * Routes one stored player effect to an effect source. dispatch checks the effect's runtime type,
 * then calls onPlay for a PlayEffect or onStop for a StopEffect, passing the effect's content each
 * time. Creator builds one dispatcher per target and effect pair.
 */
package app.effects;

import image.result.PlayEffect;
import image.result.PlayerBuilder;
import image.result.StopEffect;

public final class EffectDispatcher implements EffectHandler {

    public final EffectSource target;
    public final PlayerBuilder effect;

    public EffectDispatcher(EffectSource target, PlayerBuilder effect) {
        this.target = target;
        this.effect = effect;
    }

    @Override
    public void dispatch() {
        PlayerBuilder effect = this.effect;
        // An effect that is neither type, or a null effect, fails both instanceof checks, so
        // nothing is called.
        if (effect instanceof PlayEffect) {
            target.onPlay(((PlayEffect) effect).getContent());
        } else if (effect instanceof StopEffect) {
            target.onStop(effect.getContent());
        }
    }

    public static final class Creator implements EffectHandler.HandlerFactory {

        @Override
        public EffectHandler create(EffectSource target, PlayerBuilder effect) {
            return new EffectDispatcher(target, effect);
        }

        @Override
        public boolean equals(Object o) {
            // Any Creator equals any other Creator, and hashCode comes from the class, so equal
            // factories always hash alike.
            return o instanceof EffectDispatcher.Creator;
        }

        @Override
        public int hashCode() {
            return EffectDispatcher.Creator.class.hashCode();
        }
    }
}
