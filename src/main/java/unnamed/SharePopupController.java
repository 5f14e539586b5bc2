/*
 * Shows a bottom popup sheet for sharing and keeps a reference to it so the shared listeners can
 * dismiss it later.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class SharePopupController {
    /**
     * Its empty body only consumes clicks on the bar it is attached to.
     */
    View.OnClickListener emptyClickListener;

    View.OnClickListener dismissClickListener;
    BottomPopupDialog  bottomSheet ;

    {
        emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so the listener dismisses whichever sheet was
                // created last.
                if (SharePopupController.this.bottomSheet != null) {
                    bottomSheet.dismiss();
                }
                return;
            }
        };
    }

    public void showShareSheet(final FragmentActivity activity, final Class<?> targetClass, final String title
                              ) {
        // 显示分享面板
       bottomSheet = BottomPopupDialog.create(activity.getSupportFragmentManager());

        bottomSheet.setLayoutRes(AppLayouts.shareSheet);

        bottomSheet.setDimAmount(0.4f);
        // The callback receives this controller so the sheet's views reuse the shared listeners
        // and the bottomSheet field.
        bottomSheet.setViewCallback(new SharePanelCallback( this, title
                , activity,targetClass));
        // A failure to show is logged and reported rather than thrown to the caller.
        try {
           bottomSheet.show();
        } catch (Exception e) {
             e.printStackTrace();
            CrashReporter.getInstance().report(activity, e);
        }

    }

}
