/*
 * A zzbe subclass whose zza callback forwards the controller's media status update. The TaskSource
 * argument is not stored.
 */
package unnamed;

import com.google.android.gms.internal.cast.zzbe;

final class TaskRunnable extends zzbe {
    final CastController controller;

    TaskRunnable(CastController castController, TaskSource taskSource) {
        this.controller = castController;
    }

    @Override
    public final void zza() {
        CastController castController = this.controller;
        CastController.forwardMediaStatusUpdate(castController);
    }
}
