/*
 * Callback that receives a context, an integer action and a string extra.
 */
package unnamed;

import android.content.Context;

public interface ActionCallback2 {

    void onAction(Context context, int action, String extra);
}
