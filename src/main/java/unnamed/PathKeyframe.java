/*
 * Wraps another point keyframe, copying its values, interpolators and frame range, and precomputes
 * a Path from start to end through the wrapped keyframe's control points. The path is built only
 * when both ends exist and differ; otherwise getPath returns null after construction.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

public class PathKeyframe extends Keyframe<PointF> {
    private Path path;

    private final Keyframe<PointF> keyframe;

    public PathKeyframe(Composition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.xInterpolator,
                keyframe.yInterpolator, keyframe.startFrame, keyframe.endFrame);
        this.keyframe = keyframe;
        initPath();
    }

    public void initPath() {
        boolean pointEqual = this.endValue != null && this.startValue != null && this.startValue.equals(this.endValue.x, this.endValue.y);
        if (this.startValue != null && this.endValue != null && !pointEqual) {
            this.path = PathUtils.createPath(startValue, endValue, keyframe.pathControlPoint1, keyframe.pathControlPoint2);
        }
    }

    Path getPath() {
        return path;
    }
}
