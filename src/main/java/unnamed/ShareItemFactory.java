package unnamed;

import android.content.Context;

/**
 * The entries of the browser's download-tips sheet. The WhatsApp entry opens the status saver (as on the
 * browser's home page, only where the status saver is on); the other entries are sites whose name and address
 * are hidden strings each, so under the stand-in none of them is offered (null).
 */
public class ShareItemFactory {

    private static ItemRecord site(String name, String url) {
        if (name.isEmpty() || url.isEmpty()) {
            return null;
        }
        return new ItemRecord(name, AppIcons.defaultIcon, url, 5);
    }

    public static ItemRecord createWhatsAppLauncher(Context context) {
        if (DownloadSettings.isStatusSaverEnabled(context)) {
            return new ItemRecord("WhatsApp", AppIcons.ic_whatsapp, 3);
        }
        return null;
    }

    public static ItemRecord createWhatsAppItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public static ItemRecord createInstagramItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public static ItemRecord createSearchItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public static ItemRecord createShareItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public static ItemRecord createContactItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    public static ItemRecord createYtVideoItem(Context context) {
        return site(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }
}
