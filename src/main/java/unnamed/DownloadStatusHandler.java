/*
 * Turns the download dialog style configured for a site into a message and shows it in a share
 * sheet. If the style is not recognised, it reports through the callback that nothing was found.
 * When add is true, both outcomes are also recorded as local events.
 */
package unnamed;

public class DownloadStatusHandler {
    /** 弹出下载信息的对话框 */
    private void showDownloadDialog(androidx.fragment.app.FragmentActivity activity, String text, boolean add) {
        if (add)
            DownloadReporter.recordEventLocal(activity, "NewU_count", "NewU_tips");
        new SharePopupController().showShareSheet(activity, null, text);
    }

    /** 下载状态处理对外可以回调的监听器 */
    public interface Callback {
        /** 没找到下载视频 */
        public void onNotFound();
    }

    public void showDownloadStatus(androidx.fragment.app.FragmentActivity activity, String site ,boolean add, Callback callback) {
        // Each style number maps to a text source. Styles 1 and 2 use fixed string resources.
        // Styles 3 to 5 and 7 to 10 read a string config named "Online_Download_Style_" plus the
        // number, so style 7 reads "Online_Download_Style_7", with the default style text resource
        // passed along. Any other value, including 6, goes to default.
        int id = DownloadSettings
                .getDownloadDialogStyle(activity, site);
        String text;
        switch (id) {
            case 1: {
                text = activity.getString(ReportTypes.firstStyleText);
                break;
            }
            case 2: {
                text = activity.getString(ReportTypes.defaultStyleText);
                break;
            }
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                text = DownloadSettings
                        .getStringConfig(activity, ReportTypes.defaultStyleText,
                                "Online_Download_Style_" + id);
                break;
            default: {
                // Nothing is shown in this branch. The not-found event is recorded only when a
                // callback exists and add is true; with a null callback the method simply returns.
                if (callback != null) {
                    callback.onNotFound();
                    if (add)
                        DownloadReporter.recordEventLocal(activity, "NewU_count", "NewU_nofound");
                }
                return;
            }
        }

        showDownloadDialog(activity,text, add);
    }
}
