/*
 * Shows a bottom-sheet guide, at most one at a time, tracked by the static shown flag that
 * cancelling the sheet clears. The open button asks StorageAccessHelper for an access intent for
 * the given url, starts it with request code 10236, cancels the sheet and opens the activity's
 * folder activity 300 ms later. If building or starting that intent fails, the sheet is cancelled,
 * the activity finished, dismissed set, and a GuideFailedEvent posted.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class StatusGuideDialog {
    public static boolean dismissed = false;

    private static boolean shown = false;

    /**
     * Returns true when this call showed the sheet and false while shown is still set. whatsapp
     * switches the title and message to alternate colors.
     */
    public static boolean showGuide(BaseSaverActivity baseActivity, String url, boolean whatsapp) {
        boolean canShow = !shown;
        if(canShow) {
            final BottomSheetDialog dialog = new BottomSheetDialog(baseActivity);
            final View view = LayoutInflater.from(baseActivity).inflate(LayoutIds.status_guide, null);

            view.findViewById(ViewIds.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            ((TextView)view.findViewById(ViewIds.message)).setText(Html.fromHtml(baseActivity.getString(StringIds.guide_message, ".Statuses")));
            if(whatsapp) {
                ((TextView) view.findViewById(ViewIds.title)).setTextColor(baseActivity.getColor(ColorIds.guide_title_alt));
                ((TextView) view.findViewById(ViewIds.message)).setTextColor(baseActivity.getColor(ColorIds.guide_message_alt));
            }

            view.findViewById(ViewIds.open_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Intent intent = StorageAccessHelper.createAccessIntent(baseActivity,url);
                        baseActivity.startActivityForResult(intent, 10236);
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                        // Cancelling here also fires the cancel listener, so shown is reset before
                        // the activity finishes.
                        dialog.cancel();
                        baseActivity.finish();
                        StatusGuideDialog.dismissed = true;
                        EventBus.getDefault().post(new GuideFailedEvent());
                        return;
                    }
                    // The folder activity is started through a Handler bound to the calling
                    // thread's Looper, 300 ms after the sheet is cancelled.
                    dialog.cancel();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            baseActivity.startActivity(new Intent(baseActivity, baseActivity.getFolderActivityClass()));
                        }
                    }, 300);
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    shown = false;
                }
            });

            dialog.setContentView(view);

            // Show the whole sheet expanded, anchored to the top center
            View parent = (View) view.getParent();
            BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(parent);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's full
            // height, which becomes the peek height before the sheet is expanded.
            view.measure(0, 0);

            bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.CENTER | Gravity.TOP;
            parent.setLayoutParams(params);

            dialog.show();
            DownloadReporter.recordEvent(baseActivity, "statussaverguide", "show");
            // shown is set only after show and event recording succeed, so an exception earlier
            // leaves the guide free to be shown again.
            shown = true;
        }
        return canShow;
    }
}
