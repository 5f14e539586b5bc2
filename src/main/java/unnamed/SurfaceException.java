/*
 * A rendering exception that records the surface's identity hash and whether it was valid; a null
 * surface gives hash 0 and counts as valid.
 */
package unnamed;

import android.view.Surface;

public class SurfaceException extends RenderBaseException {
    public final int surfaceHash;

    public final boolean surfaceValid;

    public SurfaceException(Throwable th, RenderRequest renderRequest, Surface surface) {
        super(th, renderRequest);
        this.surfaceHash = System.identityHashCode(surface);
        this.surfaceValid = surface == null || surface.isValid();
    }
}
