/*
 * The type EffectDispatcher calls onPlay and onStop on; it adds nothing to ImageTarget.
 */
package app.effects;

import image.target.ImageTarget;

public interface EffectSource extends ImageTarget {
}
