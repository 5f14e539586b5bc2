package unnamed;

import android.content.Context;

/**
 * The entries of the browser's download-tips sheet. The WhatsApp entry opens the status saver (as on the
 * browser's home page, only where the status saver is on); the other entries are sites whose name and address
 * the code doesn't hold, so none of them is offered (null).
 */
public class ShareItemFactory {


    public static ItemRecord createWhatsAppLauncher(Context context) {
        if (DownloadSettings.isStatusSaverEnabled(context)) {
            return new ItemRecord("WhatsApp", AppIcons.ic_whatsapp, 3);
        }
        return null;
    }

    public static ItemRecord createWhatsAppItem(Context context) {
        return null;
    }

    public static ItemRecord createInstagramItem(Context context) {
        return null;
    }

    public static ItemRecord createSearchItem(Context context) {
        return null;
    }

    public static ItemRecord createShareItem(Context context) {
        return null;
    }

    public static ItemRecord createContactItem(Context context) {
        return null;
    }

    public static ItemRecord createYtVideoItem(Context context) {
        return null;
    }
}
