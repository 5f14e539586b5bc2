/*
 * Interpolates each Rect edge linearly between start and end for animations, truncating the offset
 * toward zero; for example, left going from 10 to 31 at fraction 0.5 gives 10 + (int) 10.5 = 20.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator<Rect> {
    private Rect reusableRect;

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        int left = startValue.left + ((int) (((float) (endValue.left - startValue.left)) * fraction));
        int top = startValue.top + ((int) (((float) (endValue.top - startValue.top)) * fraction));
        int right = startValue.right + ((int) (((float) (endValue.right - startValue.right)) * fraction));
        int bottom = startValue.bottom + ((int) (((float) (endValue.bottom - startValue.bottom)) * fraction));
        // A new Rect is returned unless reusableRect holds one, which is then overwritten in place
        // and returned.
        if (this.reusableRect == null) {
            return new Rect(left, top, right, bottom);
        }
        this.reusableRect.set(left, top, right, bottom);
        return this.reusableRect;
    }
}
