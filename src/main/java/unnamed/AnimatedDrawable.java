/*
 * Base for drawables that run as Animatable animations, can be jumped to a given frame index, and
 * can be asked whether they are animated.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawable extends Drawable implements Animatable {
    public abstract void setFrame(int index);

    public abstract boolean isAnimated();
}
