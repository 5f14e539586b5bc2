/*
 * Keyframe animation over GradientColor values; each createAnimation call wraps the same keyframe
 * list in a new KeyframeAnimator.
 */
package unnamed;

import java.util.List;

public class KeyframeAnimation extends KeyframeAnimationBase<GradientColor, GradientColor> {
    public KeyframeAnimation(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }

    @Override
    public ValueListener<GradientColor, GradientColor> createAnimation() {
        return new KeyframeAnimator(keyframes);
    }
}
