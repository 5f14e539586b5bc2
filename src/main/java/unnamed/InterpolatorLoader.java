/*
 * Loads an animation interpolator from a resource id by delegating directly to Android's
 * AnimationUtils.
 */
package unnamed;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class InterpolatorLoader
{
   public static Interpolator loadInterpolator(final Context context, final int id) {
      return AnimationUtils.loadInterpolator(context, id);
   }
}
