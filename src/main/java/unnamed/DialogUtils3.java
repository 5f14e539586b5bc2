/*
 * Shows AlertDialogs with optional app styling. createDialog and showDialog read the feature flag
 * from AppUtils and pass it to the styled variants, which all end in showDialogStyled. When
 * DownloadSettings enables corner-style dialogs, the window gets a tinted background, the dialog
 * is shown and its width is then capped to the screen. Any failure in that path is reported to
 * CrashReporter, and the dialog is shown plain instead unless it is already visible.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DialogUtils3 {

    public static int dimenToPx(Context context, int dimenRes) {
        return Math.round(context.getResources().getDimension(dimenRes));
    }

    private static Drawable buildDialogBackground(Context context, boolean featureEnabled) {
        Drawable background = ContextCompat.getDrawable(context, DrawableIds.dialogBackground);
        // mutate() gives this drawable its own state, so the tint does not carry over to other
        // drawables loaded from the same resource.
        background.mutate();
        int tintColor = featureEnabled
                ? ContextCompat.getColor(context, ColorIds.dialogBackgroundEnabled)
                : ContextCompat.getColor(context, ColorIds.dialogBackgroundDefault);
        DrawableCompat.setTint(background, tintColor);
        return background;
    }

    public static int cachedWidth;
    public static int cachedHeight;
    public static int[] getScreenSize(Context context) {
        // Returns the public cached width and height only when both are positive; otherwise it
        // asks the default display on each call without storing the result.
        if (cachedWidth > 0 && cachedHeight > 0)
            return new int[]{cachedWidth, cachedHeight};
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return new int[]{size.x, size.y};
    }

    public static void limitDialogWidth(Context context, Dialog dialog) {
        if (dialog == null) return;
        int maxWidth = dimenToPx(context, DimenIds.dialogMaxWidth);
        int padding = dimenToPx(context, DimenIds.dialogMargin);
        int screenWidth = getScreenSize(context)[0];
        // Width is the smaller of the max dimension and the screen minus a margin on each side,
        // e.g. a 1080 px screen with 48 px margins and a 1200 px max gives 984 px.
        int availWidth = screenWidth - 2 * padding;
        if (maxWidth > availWidth) maxWidth = availWidth;
        Window window = dialog.getWindow();
        if (window != null)
            window.setLayout(maxWidth, -2);
    }

    public static AlertDialog createDialog(Context context, AlertDialog.Builder builder) {
        return createDialogStyled(context, builder, AppUtils.isFeatureEnabled(context));
    }

    public static AlertDialog createDialogStyled(Context context,
                                                 AlertDialog.Builder builder,
                                                 boolean featureEnabled) {
        AlertDialog dialog = builder.create();
        showDialogStyled(context, dialog, featureEnabled);
        return dialog;
    }

    public static void showDialog(final Context context, final AlertDialog dialog) {
        showDialogStyled(context, dialog, AppUtils.isFeatureEnabled(context));
    }

    public static void showDialogStyled(final Context context,
                                         final AlertDialog dialog,
                                         final boolean featureEnabled) {
        // Null or already showing dialogs are left alone, so a second call does not show the
        // dialog again.
        if (dialog == null || dialog.isShowing()) return;
        boolean useCorner = DownloadSettings.isCornerStyleDialogShown(context);
        if (useCorner && dialog.getWindow() != null) {
            try {
                Drawable bg = buildDialogBackground(context, featureEnabled);
                dialog.getWindow().setBackgroundDrawable(bg);
                dialog.show();
                limitDialogWidth(context, dialog);
                return;
            } catch (Exception e) {
                CrashReporter.getInstance().logException(context, e);
                if (dialog.isShowing())
                    return;
            }
        }
        dialog.show();
    }
}
