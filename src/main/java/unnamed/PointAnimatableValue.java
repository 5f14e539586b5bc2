/*
 * Holds point keyframes and chooses a static or path-based animation for them.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {
    private final List<Keyframe<PointF>> keyframes;

    public PointAnimatableValue(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public ValueListener<PointF, PointF> createAnimation() {
        // Only the first keyframe decides; the list must be non-empty, and a list that starts with
        // a static keyframe but holds more gets a StaticPointAnimation even though isStatic
        // returns false.
        if (keyframes.get(0).isStatic()) {
            return new StaticPointAnimation(keyframes);
        } else {
            return new PathPointAnimation(keyframes);
        }
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }
}
