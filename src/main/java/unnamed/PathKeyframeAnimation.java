/*
 * Animates a path between keyframes: each value request blends the keyframe's start and end path
 * data at the given progress and converts that blend into a Path.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends ValueListener<PathData, Path> {

    /**
     * Both fields are reused on every call, so getValue returns the same Path instance each time,
     * overwritten by the next call.
     */
    private final PathData interpolatedValue = new PathData();
    private final Path path = new Path();

    public PathKeyframeAnimation(List<Keyframe<PathData>> pathKeyframes) {
        super(pathKeyframes);
    }

    @Override
    public Path getValue(Keyframe<PathData> keyframe, float keyframeProgress) {
        PathData start = keyframe.startValue;
        PathData end = keyframe.endValue;
        interpolatedValue.interpolateBetween(start, end, keyframeProgress);
        MathUtils2.getPathFromData(interpolatedValue, path);
        return path;
    }
}
