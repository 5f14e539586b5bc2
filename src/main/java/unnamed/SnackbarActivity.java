/*
 * Base activity that shows a custom download snackbar for each DownloadEvent posted on the event
 * bus, sets system bar colors and immersive flags on create, and handles the result of permission
 * request 12. The snackbar's action button lowers the stored count of unseen finished downloads
 * and opens the file through FileOpener. When the permission is denied, it shows either a dialog
 * leading to the app's settings page, if no rationale should be shown, or a new request through
 * PermissionRequest.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import b.c.activity.ChromeActivity;

public class SnackbarActivity extends BaseActivity {
    /**
     * The unseen counter is decremented and saved only while it is above zero, so it never goes
     * negative. The file is opened either way.
     */
    private void onRetryClick(final DownloadEvent event, View view) {
        int n = UserSettings.getInstance(SnackbarActivity.this).getDownloadFinishedNotSeen();
        if (n > 0) {
            n--;
            UserSettings.getInstance(SnackbarActivity.this).setDownloadFinishedNotSeen(n);
            UserSettings.getInstance(SnackbarActivity.this).saveSettings(SnackbarActivity.this);
        }
        openLink(event.downloadInfo);
    }

    private void showSnackbar(final DownloadEvent event) {
        // Nothing is shown for a null event, a null downloadInfo, or while
        // BaseActivity.snackbarEnabled is false.
        if (event == null || event.downloadInfo == null || (!BaseActivity.snackbarEnabled)) {
            return;
        }
        try {
            final View view = findViewById(android.R.id.content);
            // The activity's content view is the snackbar's anchor; without it, nothing is shown.
            if (view == null) {
                return;
            }
            final View inflate = LayoutInflater.from(this).inflate(AppLayouts.download_snackbar, null);
            final ImageView imageView = (ImageView) inflate.findViewById(AppIds.status_icon);
            final ImageView imageView2 = (ImageView) inflate.findViewById(AppIds.thumbnail);
            final TextView textView = (TextView) inflate.findViewById(AppIds.action_button);
            final TextView textView2 = (TextView) inflate.findViewById(AppIds.file_name);
            final TextView textView3 = (TextView) inflate.findViewById(AppIds.message);
            // The browser panel stays visible only when this activity is a ChromeActivity.
            if (!(this instanceof ChromeActivity)) {
                inflate.findViewById(AppIds.browser_panel).setVisibility(View.GONE);
            }
            String filePath = null;

            // A video thumbnail takes priority. Otherwise the file itself is loaded as the
            // thumbnail only for status 2 or 3, and for any other status the thumbnail view stays
            // empty.
            if (!TextUtils.isEmpty(event.downloadInfo.getVideoThumbnail())) {
                filePath = event.downloadInfo.getVideoThumbnail();
                Glide.with(this).load(filePath).into(imageView2);
            } else {
                if (event.downloadInfo.getStatus() == 2 || event.downloadInfo.getStatus() == 3) {
                    filePath = event.downloadInfo.getFilePath(this);
                    Glide.with(this).load(filePath).into(imageView2);
                }
            }

            textView2.setText(event.downloadInfo.getFileName());
            textView3.setText(AppStrings.snackbar_message);
            // Status 2 gets the alternate label; every other status gets the default label.
            textView.setText(event.downloadInfo.getStatus() != 2 ? AppStrings.action_label : AppStrings.action_label_alt);
            textView.setOnClickListener(view1 -> onRetryClick(event, view1));
            int iconRes = 0;
            // Statuses 2 through 7 each map to their own icon. Any other value, for example 0 or
            // 1, falls to the default icon.
            switch (event.downloadInfo.getStatus()) {
                default: {
                    iconRes = AppIcons.ic_status_default;
                    break;
                }
                case 2: {
                    iconRes = AppIcons.ic_status_2;
                    break;
                }
                case 3: {
                    iconRes = AppIcons.ic_status_3;
                    break;
                }
                case 4: {
                    iconRes = AppIcons.ic_status_4;
                    break;
                }
                case 5: {
                    iconRes = AppIcons.ic_status_5;
                    break;
                }
                case 6: {
                    iconRes = AppIcons.ic_status_6;
                    break;
                }
                case 7: {
                    iconRes = AppIcons.ic_status_7;
                    break;
                }
            }
            imageView.setImageResource(iconRes);
            final Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
            // The snackbar's own children and padding are removed, so only the inflated layout
            // shows, on the snackbar background color.
            final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            snackbarLayout.setBackgroundColor(ContextCompat.getColor(this, AppColors.snackbar_background));
            snackbarLayout.setPadding(0, 0, 0, 0);
            snackbarLayout.removeAllViews();
            snackbarLayout.addView(inflate);
            snackbar.show();
            inflate.findViewById(AppIds.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    snackbar.dismiss();
                }
            });
        } catch (Exception ex) {
            // Any failure while building the snackbar is logged and shown to the user as a toast
            // instead.
            ex.printStackTrace();
            ToastHelper.create(this, this.getString(AppStrings.snackbar_error), null, this.getResources().getColor(AppColors.toast_color), 1, false, true).show();
        }
    }

    /**
     * Builds a dialog with a cancel button and a button that opens this app's details page in
     * system settings through a package: URI. A failure to start that page is only logged.
     */
    private void showSettingsDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View inflate = LayoutInflater.from(this).inflate(AppLayouts.permission_dialog, null);
        inflate.findViewById(AppIds.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(AppIds.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    final Uri parse = Uri.parse("package:" + SnackbarActivity.this.getPackageName());
                    final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", parse);
                    SnackbarActivity.this.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        dialog.setView(inflate);
        DialogUtils3.showDialog(this, dialog);
    }

    public void openLink(final DownloadInfo downloadInfo) {
        FileOpener.open(this, downloadInfo);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // super.onCreate and window setup share one catch, so any throwable there is only logged.
        // The orientation check below still runs.
        try {
            super.onCreate(bundle);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, AppColors.system_bar));
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, AppColors.system_bar));
            // Flags are reset first and then replaced. Both sets hide the navigation bar with
            // sticky immersive mode, and ChromeActivity also lays out fullscreen.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (this instanceof ChromeActivity) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
        // A height of 0 is skipped. At a height of 480 or less the orientation is fixed with
        // setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT).
        if (AppUtils.getScreenHeight(this) != 0 && AppUtils.getScreenHeight(this) <= 480) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * EventBus delivers each DownloadEvent on the main thread, where the snackbar views can be
     * built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DownloadEvent event) {
        this.showSnackbar(event);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 12 is handled here; all other codes go to the superclass.
        if (requestCode != 12) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grantResults array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (PermissionRequest.getCallback() != null) {
                PermissionRequest.getCallback().onGranted();
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            showSettingsDialog();
        } else {
            PermissionRequest.request(this);
        }
    }
}
