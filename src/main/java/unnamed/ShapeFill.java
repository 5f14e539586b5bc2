/*
 * Immutable set of fill settings for a shape: name, shape kind, fill rule, animated color and
 * opacity, start and end points and values, and an enabled flag. createContent hands this object
 * to a new ShapeFillContent, which is how these values reach drawing code. Each shown getter
 * returns its stored field unchanged.
 */
package unnamed;

import android.graphics.Path;

public class ShapeFill implements ShapeModel {
    private final String name;
    private final AnimatedIntValue opacity;
    private final KeyframeAnimation color;
    private final boolean enabled;
    private final Path.FillType fillType;
    private final ShapeKind shape;
    private final AnimatedFloatValue startValue;
    private final AnimatedPointValue startPoint;
    private final AnimatedFloatValue endValue;
    private final AnimatedPointValue endPoint;

    /**
     * The argument order differs from the field order. startPoint and endPoint share a type, as do
     * startValue and endValue, so swapping either pair compiles and silently assigns the wrong
     * value.
     */
    public ShapeFill(final String name, final ShapeKind shape, final Path.FillType fillType, final KeyframeAnimation color, final AnimatedIntValue opacity, final AnimatedPointValue startPoint, final AnimatedPointValue endPoint, final AnimatedFloatValue startValue, final AnimatedFloatValue endValue, final boolean enabled) {
        this.shape = shape;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.name = name;
        this.startValue = startValue;
        this.endValue = endValue;
        this.enabled = enabled;
    }

    @Override
    public DrawContent createContent(final com.airbnb.lottie.a lottieDrawable, final ShapeContext baseLayer) {
        // Builds a fresh content object on each call, passing this model so the content reads its
        // settings through the getters.
        return new ShapeFillContent(lottieDrawable, baseLayer, this);
    }

    public AnimatedPointValue getEndPoint() {
        return endPoint;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public KeyframeAnimation getColor() {
        return color;
    }

    public ShapeKind getShape() {
        return shape;
    }

    public String getName() {
        return name;
    }

    public AnimatedIntValue getOpacity() {
        return opacity;
    }

    public AnimatedPointValue getStartPoint() {
        return startPoint;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
