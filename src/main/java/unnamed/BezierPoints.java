/*
 * Holds three mutable points named start, control and end; the setters change the held PointF
 * objects in place rather than replacing them.
 */
package unnamed;

import android.graphics.PointF;

public class BezierPoints {
    private final PointF start;
    private final PointF control;
    private final PointF end;

    public BezierPoints() {
        this.start = new PointF();
        this.control = new PointF();
        this.end = new PointF();
    }

    /**
     * Keeps the given objects, not copies, so changes made through the setters are seen by the
     * caller, and the caller's changes are seen here.
     */
    public BezierPoints(PointF start, PointF control, PointF end) {
        this.start = start;
        this.control = control;
        this.end = end;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getControl() {
        return control;
    }

    public PointF getEnd() {
        return end;
    }

    public void setStart(float x, float y) {
        start.set(x, y);
    }

    public void setControl(float x, float y) {
        control.set(x, y);
    }

    public void setEnd(float x, float y) {
        end.set(x, y);
    }
}
