/*
 * Shows bottom popup dialogs about downloads. showSupportDialog first asks DownloadStatusHandler
 * about the key, and only its not-found callback leads to a dialog with an app-name message, close
 * and OK buttons and an underlined link. showYoutubeRestrictDialog shows a yes/no dialog in which
 * both buttons only dismiss. Each dialog binds its views in a ViewCallback that runs once the view
 * exists, and DownloadReporter records an event for each dialog shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class SupportDialogs {

    private void showNoSupportDialog(final androidx.fragment.app.FragmentActivity activity, final String supportKey) {
        final BottomPopupDialog dialog = BottomPopupDialog.create(activity.getSupportFragmentManager());
        dialog.setLayoutRes(AppLayouts.NO_SUPPORT_DIALOG);
        dialog.setDimAmount(0.7f);
        dialog.setViewCallback(new BottomPopupDialog.ViewCallback() {
            @Override
            public void onViewCreated(final View view) {
                // The immersive-sticky call is wrapped so that a failure there cannot stop the
                // buttons below from being bound.
                try {
                    dialog.getHostActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final TextView msgView = view.findViewById(AppIds.MESSAGE_VIEW);
                // SUPPORT_TEXT is a format string that takes the app name as its argument, and
                // Html.fromHtml renders any markup in the result.
                msgView.setText(Html.fromHtml(activity.getString(AppStrings.SUPPORT_TEXT, activity.getString(AppStrings.APP_NAME))));

                view.findViewById(AppIds.CLOSE_BUTTON).setOnClickListener(w -> onCloseClick(dialog, w));
                view.findViewById(AppIds.OK_BUTTON).setOnClickListener(w -> onDismissClick(dialog, w));

                final TextView link = view.findViewById(AppIds.LINK_VIEW);
                // setFlags replaces every paint flag with the underline flag alone, which clears
                // anti-aliasing; the next line turns it back on.
                link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                link.getPaint().setAntiAlias(true);
                link.setOnClickListener(w -> onShareClick(dialog, activity, supportKey, w));
            }

            private void onShareClick(final BottomPopupDialog dialog, final androidx.fragment.app.FragmentActivity activity, final String supportKey, View w) {
                // The dialog is dismissed before the website handler runs.
                dialog.dismiss();
                openNoSupportWebsite(activity, supportKey);
            }
        });

        try {
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the event is recorded even when show threw.
        DownloadReporter.recordEvent(activity, "show_no_support", supportKey);
    }

    private void openNoSupportWebsite(final Context activity, final String supportKey) {
        // Unlike the show event, the key is passed through StreamUtils.encode before it is logged.
        DownloadReporter.recordEvent(activity, "no_support_website", StreamUtils.encode(supportKey));

        AdManager2.getInstance().init(activity);
    }

    private static void onDismissClick(BottomPopupDialog dialog, View w) {
        dialog.dismiss();
    }

    private static void onCloseClick(BottomPopupDialog dialog, View w) {
        dialog.dismiss();
    }

    private static void onNoClick(BottomPopupDialog dialog, View w) {
        dialog.dismiss();
    }

    private static void onOkClick(BottomPopupDialog dialog, View w) {
        dialog.dismiss();
    }

    public void showSupportDialog(final androidx.fragment.app.FragmentActivity activity, final String supportKey) {
        // The no-support dialog appears only when DownloadStatusHandler calls onNotFound; any
        // other outcome is handled inside the handler.
        new DownloadStatusHandler()
                .showDownloadStatus(activity, supportKey, false, new DownloadStatusHandler.Callback() {
                    @Override
                    public void onNotFound() {
                        showNoSupportDialog(activity, supportKey);
                    }
                });
    }

    public void showYoutubeRestrictDialog(final androidx.fragment.app.FragmentActivity activity) {
        final BottomPopupDialog dialog = BottomPopupDialog.create(activity.getSupportFragmentManager());
        dialog.setLayoutRes(AppLayouts.YOUTUBE_RESTRICT_DIALOG);
        dialog.setDimAmount(0.7f);
        dialog.setViewCallback(new BottomPopupDialog.ViewCallback() {
            @Override
            public void onViewCreated(final View view) {
                try {
                    dialog.getHostActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                view.findViewById(AppIds.YES_BUTTON).setOnClickListener(w -> onOkClick(dialog, w));
                view.findViewById(AppIds.NO_BUTTON).setOnClickListener(w -> onNoClick(dialog, w));
            }
        });

        try {
            dialog.show();
            // Unlike in showNoSupportDialog, the event is recorded only when show returns without
            // throwing.
            DownloadReporter.recordEvent(activity, "Downloader", "YoutubeRestrict");

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
