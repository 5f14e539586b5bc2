/*
 * Records a shape outline twice: as path operations that can be replayed onto an
 * android.graphics.Path, and as shadow operations that draw edge and corner shadows through a
 * ShadowRenderer. lineTo and addArc each append one of both kinds and move the end point. Between
 * segments, addStartArcIfNeeded inserts a zero-size corner arc that turns the shadow from
 * currentAngle to the next segment's start angle. moveTo and reset clear both lists and set the
 * start point and angles. createShadowCompatOperation closes the final turn to endAngle and
 * snapshots the shadow list for drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapePath {

    /**
     * Replayed in insertion order by applyToPath.
     */
    private final List<PathOperation> pathOperations = new ArrayList();
    /**
     * Each entry draws one edge or corner shadow; createShadowCompatOperation reads the list
     * through a copy.
     */
    private final List<ShadowOperation> shadowOperations = new ArrayList();
    private boolean containsIncompleteArc;

    @Deprecated
    public float endAngle;

    @Deprecated
    public float endX;

    @Deprecated
    public float endY;

    @Deprecated
    public float currentAngle;

    @Deprecated
    public float startX;

    @Deprecated
    public float startY;

    public static class ArcShape extends PathOperation {
        /**
         * Shared by every ArcShape, so apply refills this one rect instead of allocating one per
         * call.
         */
        private static final RectF tempRect = new RectF();

        @Deprecated
        public float bottom;

        @Deprecated
        public float left;

        @Deprecated
        public float right;

        @Deprecated
        public float startAngle;

        @Deprecated
        public float sweepAngle;

        @Deprecated
        public float top;

        /**
         * Angles start at zero; callers set them afterwards through setStartAngle and
         * setSweepAngle.
         */
        public ArcShape(float left, float top, float right, float bottom) {
            setLeft(left);
            setTop(top);
            setRight(right);
            setBottom(bottom);
        }

        private float getBottom() {
            return bottom;
        }

        private float getLeft() {
            return left;
        }

        private float getRight() {
            return right;
        }

        private float getStartAngle() {
            return startAngle;
        }

        private float getSweepAngle() {
            return sweepAngle;
        }

        private float getTop() {
            return top;
        }

        private void setBottom(float value) {
            bottom = value;
        }

        private void setLeft(float value) {
            left = value;
        }

        private void setRight(float value) {
            right = value;
        }

        private void setStartAngle(float value) {
            startAngle = value;
        }

        private void setSweepAngle(float value) {
            sweepAngle = value;
        }

        private void setTop(float value) {
            top = value;
        }

        @Override
        public void apply(Matrix matrix, Path path) {
            // Inverts the given matrix into this shape's own matrix, moves the path back into
            // untransformed space, adds the arc there, then transforms the path forward again, so
            // the rect and angles stay in the shape's own coordinates.
            Matrix matrix2 = this.matrix;
            matrix.invert(matrix2);
            path.transform(matrix2);
            RectF rect = tempRect;
            rect.set(getLeft(), getTop(), getRight(), getBottom());
            // forceMoveTo false joins the arc to the path's current point with a line instead of
            // starting a new contour.
            path.arcTo(rect, getStartAngle(), getSweepAngle(), false);
            path.transform(matrix);
        }
    }

    static class ArcOperation extends ShadowOperation {
        private final ArcShape shape;

        public ArcOperation(ArcShape arcShape) {
            this.shape = arcShape;
        }

        /**
         * Draws a corner shadow over the same oval and angles that the path arc uses.
         */
        @Override
        public void draw(Matrix matrix, ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas) {
            float startAngle = shape.getStartAngle();
            float sweepAngle = shape.getSweepAngle();
            ArcShape arcShape = shape;
            RectF rectF = new RectF(arcShape.getLeft(), arcShape.getTop(), arcShape.getRight(), arcShape.getBottom());
            shadowRenderer.drawCornerShadow(canvas, matrix, rectF, shadowElevation, startAngle, sweepAngle);
        }
    }

    public static class LineShape extends PathOperation {
        private float x;
        private float y;

        /**
         * Same inverse-transform, add, transform-back steps as ArcShape.apply, but with a straight
         * line to x, y.
         */
        @Override
        public void apply(Matrix matrix, Path path) {
            Matrix matrix2 = this.matrix;
            matrix.invert(matrix2);
            path.transform(matrix2);
            path.lineTo(x, y);
            path.transform(matrix);
        }
    }

    static class LineOperation extends ShadowOperation {
        private final LineShape line;
        /**
         * The segment's start point, taken from the path's end point when the line was added.
         */
        private final float translateX;
        private final float translateY;

        public LineOperation(LineShape lineShape, float translateX, float translateY) {
            this.line = lineShape;
            this.translateX = translateX;
            this.translateY = translateY;
        }

        @Override
        public void draw(Matrix matrix, ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas) {
            float endY = this.line.y;
            float startY = this.translateY;
            float endX = this.line.x;
            float startX = translateX;
            // The edge is laid out as a zero-height rect along x from the origin with the
            // segment's length, then translated to the start and rotated into place. For example,
            // from (0,0) to (3,4) the length is 5 and the angle is about 53.13 degrees.
            RectF rectF = new RectF(0.0f, 0.0f, (float) Math.hypot(endY - startY, endX - startX), 0.0f);
            Matrix matrix2 = new Matrix(matrix);
            matrix2.preTranslate(translateX, translateY);
            matrix2.preRotate(getAngle());
            shadowRenderer.drawEdgeShadow(canvas, matrix2, rectF, shadowElevation);
        }

        /**
         * Uses atan of dy/dx, so the result lies between -90 and 90 degrees. A vertical segment
         * with dy 5 and dx 0 gives a ratio of +Infinity and so an angle of 90.
         */
        float getAngle() {
            return (float) Math.toDegrees(Math.atan((line.y - translateY) / (line.x - translateX)));
        }
    }

    public static abstract class PathOperation {
        /**
         * Per-operation scratch matrix that receives the inverse in apply.
         */
        protected final Matrix matrix = new Matrix();

        public abstract void apply(Matrix matrix, Path path);
    }

    static abstract class ShadowOperation {
        /**
         * Shared identity matrix used by draw calls that pass no transform.
         */
        static final Matrix identityMatrix = new Matrix();

        public final void draw(ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas) {
            draw(identityMatrix, shadowRenderer, shadowElevation, canvas);
        }

        public abstract void draw(Matrix matrix, ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas);
    }

    /**
     * Starts at the origin with the shadow at 270 degrees and no sweep.
     */
    public ShapePath() {
        reset(0.0f, 0.0f);
    }

    /**
     * Adds a corner shadow at the end point, turning from currentAngle to angle by (angle -
     * currentAngle + 360) % 360 degrees. For example, a turn from 270 to 0 gives a sweep of 90, so
     * a zero-size arc from 270 sweeping 90 degrees is added and currentAngle becomes 0. A turn of
     * more than 180 degrees adds nothing and leaves currentAngle unchanged.
     */
    private void addStartArcIfNeeded(float angle) {
        if (currentAngle == angle) {
            return;
        }
        float sweep = (angle - getCurrentAngle() + 360.0f) % 360.0f;
        if (sweep > 180.0f) {
            return;
        }
        ArcShape arcShape = new ArcShape(getEndX(), getEndY(), getEndX(), getEndY());
        arcShape.setStartAngle(getCurrentAngle());
        arcShape.setSweepAngle(sweep);
        shadowOperations.add(new ArcOperation(arcShape));
        setCurrentAngle(angle);
    }

    /**
     * The joining corner is added before the segment, and currentAngle then moves to the segment's
     * end angle even when no corner was added.
     */
    private void addPathOperation(ShadowOperation shadowOperation, float startShadowAngle, float endShadowAngle) {
        addStartArcIfNeeded(startShadowAngle);
        shadowOperations.add(shadowOperation);
        setCurrentAngle(endShadowAngle);
    }

    private float getCurrentAngle() {
        return currentAngle;
    }

     private float getEndAngle() {
        return endAngle;
    }

    private void setCurrentAngle(float value) {
        currentAngle = value;
    }

    private void setEndAngle(float value) {
        endAngle = value;
    }

     private void setEndX(float value) {
        endX = value;
    }

     private void setEndY(float value) {
        endY = value;
    }

     private void setStartX(float value) {
        startX = value;
    }

     private void setStartY(float value) {
        startY = value;
    }

    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        ArcShape arcShape = new ArcShape(left, top, right, bottom);
        arcShape.setStartAngle(startAngle);
        arcShape.setSweepAngle(sweepAngle);
        pathOperations.add(arcShape);
        ArcOperation arcOperation = new ArcOperation(arcShape);
        float arcEndAngle = startAngle + sweepAngle;
        // A negative sweep draws the shadow on the other side of the arc
        boolean reversed = sweepAngle < 0.0f;
        addPathOperation(arcOperation,
                reversed ? (startAngle + 180.0f) % 360.0f : startAngle,
                reversed ? (arcEndAngle + 180.0f) % 360.0f : arcEndAngle);
        // The end point lies on the ellipse inscribed in the bounds. For example, bounds 0,0,20,20
        // with start 180 and sweep 90 end at 270 degrees, giving endX = 10 + 10·cos 270° = 10 and
        // endY = 10 + 10·sin 270° = 0.
        float centerX = (left + right) * 0.5f;
        float centerY = (top + bottom) * 0.5f;
        float radiusX = (right - left) / 2.0f;
        float radiusY = (bottom - top) / 2.0f;
        double endRadians = Math.toRadians(arcEndAngle);
        setEndX(centerX + radiusX * (float) Math.cos(endRadians));
        setEndY(centerY + radiusY * (float) Math.sin(endRadians));
    }

    /**
     * Appends every recorded operation to path in order; each one maps through matrix, so the
     * recorded coordinates stay untransformed.
     */
    public void applyToPath(Matrix matrix, Path path) {
        int size = pathOperations.size();
        for (int i = 0; i < size; i++) {
            pathOperations.get(i).apply(matrix, path);
        }
    }

    boolean containsIncompleteArc() {
        return containsIncompleteArc;
    }

    ShadowOperation createShadowCompatOperation(final Matrix shadowMatrix) {
        // May add a final corner arc and move currentAngle to endAngle, so this call changes the
        // shape's own state before the snapshot is taken.
        addStartArcIfNeeded(getEndAngle());
        // The copy keeps the returned operation fixed even if this path is reset or extended
        // afterwards.
        final List<ShadowOperation> snapshot = new ArrayList(shadowOperations);
        return new ShadowOperation() {
            // Ignores the matrix passed in and draws each snapshot entry with shadowMatrix.
            @Override
            public void draw(Matrix matrix, ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas) {
                Iterator<ShadowOperation> iterator = snapshot.iterator();
                while (iterator.hasNext()) {
                    iterator.next().draw(shadowMatrix, shadowRenderer, shadowElevation, canvas);
				}
            }
        };
    }

    float getEndX() {
        return endX;
    }

    float getEndY() {
        return endY;
    }

    float getStartX() {
        return startX;
    }

    float getStartY() {
        return startY;
    }

    /**
     * Adds the line to the path, plus an edge shadow whose angle is the segment angle plus 270.
     * For example, a segment along +x has angle 0, so its shadow angle is 270, the same as the
     * default start, and no corner arc is added.
     */
    public void lineTo(float x, float y) {
        LineShape lineShape = new LineShape();
        lineShape.x = x;
        lineShape.y = y;
        pathOperations.add(lineShape);
        LineOperation lineOperation = new LineOperation(lineShape, getEndX(), getEndY());
        float angle = lineOperation.getAngle();
        addPathOperation(lineOperation, angle + 270.0f, angle + 270.0f);
        setEndX(x);
        setEndY(y);
    }

    /**
     * Shorthand for moveTo with the default shadow angle of 270 and zero sweep, so endAngle is
     * also 270.
     */
    public void reset(float startX, float startY) {
        moveTo(startX, startY, 270.0f, 0.0f);
    }

    public void moveTo(float startX, float startY, float shadowStartAngle, float shadowSweepAngle) {
        setStartX(startX);
        setStartY(startY);
        setEndX(startX);
        setEndY(startY);
        setCurrentAngle(shadowStartAngle);
        // endAngle is the angle createShadowCompatOperation turns to at the end; for example, a
        // start of 180 with a sweep of 180 gives 0.
        setEndAngle((shadowStartAngle + shadowSweepAngle) % 360.0f);
        // Discards all earlier segments, so a ShapePath holds only the outline recorded since the
        // latest moveTo.
        pathOperations.clear();
        shadowOperations.clear();
        containsIncompleteArc = false;
    }
}
