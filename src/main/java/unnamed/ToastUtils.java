/*
 * Shows toasts, centered toasts, a custom-layout toast and snackbars. Plain and centered messages
 * each reuse one cached Toast, created on first use from the application context and afterwards
 * updated with setText and shown again. The two paths share lastMessage, lastShownAt and
 * nowMillis, so a message shown on one path counts as the last message for the other. The custom
 * toast is rebuilt on each call around the previous toast's view. The snackbar helpers do nothing
 * without a parent view.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import maxplayer.mediaplayer.videoplayer.R;

public class ToastUtils {
    private static Toast shortToast;
    private static Toast centeredToast;
    /**
     * Shared by both cached-toast paths: the last distinct message, plus the timestamps that
     * decide whether a repeat of it is shown.
     */
    private static String lastMessage;
    private static long lastShownAt;
    private static long nowMillis;
    private static Toast customToast;

    /**
     * Resolves the string resource through the app context; nothing is shown if the context or its
     * resources are null.
     */
    public static void showCenteredToastRes(int message) {
        Context context = ApplicationState.getAppContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                showCenteredToastInternal(ApplicationState.getAppContext(), resources.getString(message));
            }
        }
    }

    public static void showCenteredToast(String message) {
        if (message != null) {
            showCenteredToastInternal(ApplicationState.getAppContext(), message);
        }
    }

    /**
     * The first call inflates the layout. Later calls reuse the previous toast's view, inflating
     * again only when it is null, and cancel the previous toast before a new Toast takes the view.
     */
    public static void showCustomToast(String message) {
        View v;
        if (customToast == null) {
            v = LayoutInflater.from(ApplicationState.getAppContext()).inflate(R.layout.gk, null);
            TextView textView = (TextView) v.findViewById(R.id.a89);
            textView.setText(message);

        } else {
            v = customToast.getView();
            if (v == null) {
                v = LayoutInflater.from(ApplicationState.getAppContext()).inflate(R.layout.gk, null);
            }
            TextView textView = (TextView) v.findViewById(R.id.a89);
            if (textView != null) {
                textView.setText(message);

            }
            customToast.cancel();

        }
        // A new Toast is created on every call because the old one was cancelled; the reused view
        // already carries the updated text.
        customToast = new Toast(ApplicationState.getAppContext());
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.setView(v);
        customToast.show();
    }

    /**
     * A null parent view makes the call a no-op.
     */
    public static void showSnackbar(View parentView, int titleRes) {
        if (parentView == null)
            return;

        Snackbar.make(parentView, titleRes, Snackbar.LENGTH_SHORT)
                .show();
    }

    public static void showSnackbarWithAction(View parentView, int titleRes,
                                              String actionLabel, View.OnClickListener onClickListener) {
        if (parentView == null)
            return;

        Snackbar snackBar = Snackbar.make(parentView, titleRes, Snackbar.LENGTH_SHORT);
        snackBar.setAction(actionLabel, onClickListener);

        snackBar.show();
    }

    /**
     * Creates a Toast for a given message resource.
     */
    /** Shows message in a toast of the given length (used by the callers of the former ToastUtil name). */
    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Same resource lookup as showCenteredToastRes, but the text goes to the plain, uncentered
     * toast.
     */
    public static void showToastRes(int message) {
        Context context = ApplicationState.getAppContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                showToastInternal(context, resources.getString(message));
            }
        }
    }

    /**
     * Show short toast text on user interface. The text is not centered (do not use Gravity.CENTER)
     */
    public static void showToast(String message) {
        showToastInternal(ApplicationState.getAppContext(), message);
    }

    /**
     * On the first call the toast is built and shown, and with a null context nothing happens
     * until a later call supplies one. Later calls show text that differs from lastMessage, and
     * show an equal message again only if the clock has moved on since lastShownAt.
     */
    private static void showToastInternal(Context context, String message) {

        if (shortToast == null) {
            if (context != null) {
                try {
                    shortToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    shortToast.show();
                    lastShownAt = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            nowMillis = System.currentTimeMillis();
            // TextUtils.equals treats two nulls as equal. The creating call does not record
            // lastMessage, so the same text sent next is treated as new and shown.
            if (TextUtils.equals(message, lastMessage)) {
                // Each call ends by copying nowMillis into lastShownAt, so a repeat within the
                // same millisecond is dropped: two calls at 1000 give a gap of 0 and no second
                // show.
                if (nowMillis - lastShownAt > 0) {
                    shortToast.setText(message);
                    shortToast.show();
                }
            } else {
                lastMessage = message;
                shortToast.setText(message);
                shortToast.show();
            }
        }

        lastShownAt = nowMillis;
    }

    /**
     * Same flow as showToastInternal, with Gravity.CENTER set each time. Here message.equals is
     * used, so the message must be non-null; both public callers ensure that.
     */
    private static void showCenteredToastInternal(Context context, String message) {

        if (centeredToast == null) {
            if (context != null) {
                try {
                    centeredToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    centeredToast.setGravity(Gravity.CENTER, 0, 0);
                    centeredToast.show();
                    lastShownAt = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            nowMillis = System.currentTimeMillis();
            if (message.equals(lastMessage)) {
                if (nowMillis - lastShownAt > 0) {
                    centeredToast.setText(message);
                    centeredToast.setGravity(Gravity.CENTER, 0, 0);
                    centeredToast.show();
                }
            } else {
                lastMessage = message;
                centeredToast.setText(message);
                centeredToast.setGravity(Gravity.CENTER, 0, 0);
                centeredToast.show();
            }
        }

        lastShownAt = nowMillis;
    }

}
